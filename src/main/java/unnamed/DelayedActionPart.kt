package unnamed

import android.view.View

/**
 * Partial of DelayedAction (the whole file waits in pending/unnamed/DelayedAction.kt and replaces
 * this one when it comes in): kind 0 makes the view clickable again.
 */
class DelayedAction(val view: View, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> view.isClickable = true
        }
    }
}
