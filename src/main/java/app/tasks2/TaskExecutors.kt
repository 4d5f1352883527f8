/*
 * Holds task queues over two executors: the background and secondary queues share the background
 * executor, and blocking tasks get their own. A shared scheduler in the companion object queues
 * work with a default handler.
 */
package app.tasks2

import androidx.room.H_2
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ExecutorService

class TaskExecutors(backgroundExecutorService: ExecutorService, blockingExecutorService: ExecutorService) {
    val backgroundQueue = TaskQueue(backgroundExecutorService)
    val secondaryQueue = TaskQueue(backgroundExecutorService)
    init {
        Tasks.forResult<Any?>(null)
    }

    val blockingQueue = TaskQueue(blockingExecutorService)

    companion object {

        @JvmField
        val taskRunner =
            TaskScheduler<Any?>()

        @JvmStatic
        fun enqueueTask() {

            taskRunner.schedule(H_2(3), TaskDefaults.handler)
        }
    }
}
