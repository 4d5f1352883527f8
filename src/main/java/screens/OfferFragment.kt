/*
 * Suspends until the splash progress animator ends, then runs enterHome.
 */
package screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.pack.deeply.words.pages.activity.LaunchActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Runs the last part of the splash progress, then goes home. */
class OfferFragment(
    val animator: ValueAnimator,
    val activity: LaunchActivity,
    val enterHome: () -> Any,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        suspendCancellableCoroutine { cont ->
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Animator.cancel also calls onAnimationEnd; the isActive check skips resuming
                    // a continuation that is already cancelled.
                    if (cont.isActive) cont.resume(Unit)
                }
            })
            cont.invokeOnCancellation { animator.cancel() }
            // Started only after the listener and cancel hook are attached, so an end that comes
            // at once is still seen.
            animator.start()
        }
        // Skipped on cancellation, as the suspend call then throws.
        enterHome()
    }
}
