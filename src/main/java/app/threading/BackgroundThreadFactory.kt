package app.threading

import threads.GroupThread
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// Mode 0 names threads from the default factory; any other mode creates non-daemon,
// minimum-priority threads in the caller's thread group.
class BackgroundThreadFactory(val mode: Int) : ThreadFactory {

    val counter: AtomicInteger
    val delegate: Any

    /**
     * Both kinds number their first thread 1: the group modes start at 0 and pre-increment, mode 0
     * starts at 1 and post-increments.
     */
    init {
        when {
            mode != 0 -> {
                counter = AtomicInteger(0)
                // The group is fixed once, from the constructing thread or the security manager,
                // not from whichever thread later calls newThread.
                delegate = System.getSecurityManager()?.let { it.threadGroup }
                    ?: Thread.currentThread().threadGroup
            }
            else -> {
                counter = AtomicInteger(1)
                delegate = Executors.defaultThreadFactory()
            }
        }
    }

    override fun newThread(runnable: Runnable): Thread {
        when (mode) {
            0 -> {
                val thread = (delegate as ThreadFactory).newThread(runnable)
                thread.name = "PlayBillingLibrary-" + counter.getAndIncrement()
                return thread
            }
            else -> {
                val threadName = "CASHandler-" + counter.incrementAndGet()
                // Every thread leaves here non-daemon at minimum priority, whatever it started
                // with, so it keeps the JVM alive until it ends.
                return GroupThread(delegate as ThreadGroup, runnable, threadName).also { thread ->
                    if (thread.isDaemon) {
                        thread.isDaemon = false
                    }
                    if (thread.priority != Thread.MIN_PRIORITY) {
                        thread.priority = Thread.MIN_PRIORITY
                    }
                }
            }
        }
    }
}
