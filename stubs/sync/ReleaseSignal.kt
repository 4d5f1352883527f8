// Stand-in for Media3's ConditionVariable (Media3 is not served here): opened once an audio track is released.
package sync

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ReleaseSignal {
    private val latch = CountDownLatch(1)

    fun signal() = latch.countDown()

    /** Waits up to [millis] for the signal; true once it came. */
    fun block(millis: Long): Boolean = latch.await(millis, TimeUnit.MILLISECONDS)
}
