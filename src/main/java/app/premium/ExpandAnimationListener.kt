/*
 * Drives a view's height from an integer ValueAnimator, one update at a time. For modes 0 and 1
 * the target must be a RecyclerView, and its opacity follows its height; for any other mode the
 * height settles to WRAP_CONTENT once the animation reaches fullHeight.
 */
package app.premium

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import utils.ArrayUtils

class ExpandAnimationListener(
    private val target: View,
    private val fullHeight: Int,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0, 1 -> {
                animation.animatedValue.let {
                    val animatedValue = it as Int
                    val itemViewList = target as RecyclerView
                    itemViewList.layoutParams.height = animatedValue
                    itemViewList.requestLayout()
                    // Alpha is the height as a fraction of fullHeight, kept within 0 to 1. For
                    // example, fullHeight 400 and a value of 100 give 0.25.
                    itemViewList.alpha =
                        ArrayUtils.clamp(animatedValue.toFloat() / fullHeight, 0.0f, 1.0f)
                }
            }

            else -> {
                animation.animatedValue.let {
                    val animatedValue = it as Int
                    target.apply {
                        // Switching to WRAP_CONTENT at the end lets the view resize later when its
                        // content changes.
                        layoutParams.height =
                            if (animatedValue == fullHeight) ViewGroup.LayoutParams.WRAP_CONTENT else animatedValue
                        layoutParams = layoutParams
                    }
                }
            }
        }
    }

}
