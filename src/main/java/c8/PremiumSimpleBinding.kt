/*
 * Holds the simple premium page's views, with the ConstraintLayout main as root and search start
 * for the top bar. The top bar is not passed in: each access searches the layout again. The lookup
 * throws instead of returning null if no view has that id.
 */
package c8

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/** Binding of R.layout.activity_premium_simple. */
class PremiumSimpleBinding(
    val main: ConstraintLayout,
    val back: AppCompatImageView,
    val btPay: AppCompatTextView,
    val content3: AppCompatTextView,
    val content4: AppCompatTextView,
    val content5: AppCompatTextView,
    val freeTrialText: AppCompatTextView,
    val lottie: LottieAnimationView,
    val lottieLl: LinearLayout,
    val premiumRestoreTv: AppCompatTextView,
    val premiumTermsTv: AppCompatTextView,
    val skipBtn: AppCompatTextView,
    val title1: AppCompatTextView,
    val title4: AppCompatTextView,
    val title5: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns main typed as ConstraintLayout, so no cast is needed.
     */
    override fun getRoot(): ConstraintLayout = main

    /** The top bar (R.id.top_bar): the top inset becomes its margin. */
    val topBar: android.view.View get() = main.requireViewById(com.pack.deeply.words.R.id.top_bar)
}
