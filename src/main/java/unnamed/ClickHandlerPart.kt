package unnamed

import android.view.View

/**
 * Partial of ClickHandler (the whole file waits in pending/unnamed/ClickHandler.kt and replaces
 * this one when it comes in): kind 0 forwards the click and blocks the view for 500 ms.
 */
class ClickHandler(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (target as View.OnClickListener).onClick(argument as View)
                argument.isClickable = false
                argument.postDelayed(DelayedAction(argument, 0), 500)
            }
        }
    }
}
