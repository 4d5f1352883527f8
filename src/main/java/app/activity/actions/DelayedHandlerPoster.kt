/*
 * Attaches a main-thread Handler and a PollRunnable to the owner, marks it running, starts it, and
 * schedules the first poll.
 */
package app.activity.actions

import android.os.Handler
import android.os.Looper
import actions.CountdownTimer as DelayedHandlerOwner
import runnables.PollRunnable

class DelayedHandlerPoster(private val owner: DelayedHandlerOwner) {
    /**
     * Returns postDelayed's result: true when queued, false if the main looper is quitting, and
     * null if the owner's handler is null at that point.
     */
    suspend fun post(): Boolean? {
        val mainHandler = Handler(Looper.getMainLooper())
        owner.handler = mainHandler
        owner.pendingRunnable = PollRunnable(owner, 21)
        owner.running = true
        owner.start()

        // First poll runs 100 ms after start on the main thread
        return owner.handler
            ?.postDelayed(owner.pendingRunnable!!, 100)
    }
}
