package unnamed

import O.d_2
import android.animation.ValueAnimator
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.premium.ExpandAnimationListener
import com.ironsource.KeyboardHelper

class DelayedAction(val view: View, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 both restore clickability; ClickHandler kind 0 posts kind 0 after 500
            // ms.
            0 -> view.isClickable = true
            1 -> view.isClickable = true
            2 -> {
                // 先收缩到300dp，延迟3秒后动画恢复到测量高度
                val displayMetrics = view.context.resources.displayMetrics
                // 300dp in pixels, rounded to nearest; at density 2.0 this is 600 px.
                val collapsedHeight = (300 * displayMetrics.density + 0.5F).toInt()
                // Read before the height is overwritten, so the animation ends at the last
                // measured height.
                val measuredHeight = view.measuredHeight
                val layoutParams = view.layoutParams
                layoutParams.height = collapsedHeight
                view.layoutParams = layoutParams
                val animator = ValueAnimator.ofInt(collapsedHeight, measuredHeight)
                animator.duration = 1000L
                // Holds the collapsed height for 3 s, then grows over 1 s.
                animator.startDelay = 3000L
                animator.addUpdateListener(ExpandAnimationListener(view, measuredHeight, 2))
                animator.start()
            }
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            3 -> KeyboardHelper.instance.showKeyboard(view)
            else -> d_2.getSystemService(view.context, InputMethodManager::class.java).showSoftInput(view, 1)
        }
    }
}
