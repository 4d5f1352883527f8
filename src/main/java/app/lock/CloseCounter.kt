/*
 * Counts active blocks while holding this object's monitor. Once closed is set, tryAcquire refuses
 * new blocks. release checks that the count never drops below zero.
 */
package app.lock

import androidx.room.H_2
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CloseCounter(val closeAction: H_2) {
    val blockCount = AtomicInteger(0)
    val closed = AtomicBoolean(false)

    // Counts one more block unless the counter is already closed.
    fun tryAcquire(): Boolean = synchronized(this) {
        if (closed.get()) false else blockCount.incrementAndGet().let { true }
    }

    fun release() = synchronized(this) {
        blockCount.decrementAndGet()
        // The decrement has already happened when this throws IllegalStateException, so the count
        // stays negative.
        check(blockCount.get() >= 0) { "Unbalanced call to unblock() detected." }
    }
}
