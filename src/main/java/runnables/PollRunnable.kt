package runnables

import actions.CountdownTimer

/** Kind 21: one countdown tick; while the timer runs it refreshes and posts itself again in 100 ms. */
class PollRunnable(private val owner: CountdownTimer, private val kind: Int) : Runnable {
    override fun run() {
        if (owner.running) owner.refresh()
        if (owner.running) owner.handler?.postDelayed(this, 100L)
    }
}
