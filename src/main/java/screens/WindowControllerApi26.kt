package screens

import android.animation.ValueAnimator
import com.pack.deeply.words.pages.activity.LaunchActivity

/** Feeds the splash progress animation to the progress bar (kind 0 the first part, 1 the rest). */
class WindowControllerApi26(val activity: LaunchActivity, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.updateProgress(animation.animatedValue as Int)
    }
}
