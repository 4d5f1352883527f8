/*
 * Typed views of the purchase success page: the continue text, two line views and the success
 * animation, all under a NestedScrollView root.
 */
package c8

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/** Binding of R.layout.activity_premium_success. */
class PremiumSuccessBinding(
    private val rootView: NestedScrollView,
    val continueTv: TextView,
    val moreFastLine: View,
    val moreSafeLine: View,
    val successAnim: LottieAnimationView,
) : ViewBinding {
    /**
     * Returns the NestedScrollView root without a cast.
     */
    override fun getRoot(): NestedScrollView = rootView
}
