/*
 * Holds the 4K premium page's views, with the ScrollView main serving as both root and search
 * start for the top bar. The top bar is not a constructor field: it is looked up again on each
 * access. The lookup throws if the layout has no view with that id.
 */
package c8

import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/** Binding of R.layout.activity_premium_for4k. */
class PremiumFor4kBinding(
    val main: ScrollView,
    val itemPremiumDiscount: AppCompatTextView,
    val itemPremiumOrderPrice: AppCompatTextView,
    val itemPremiumPrice: AppCompatTextView,
    val itemPremiumTitle: AppCompatTextView,
    val lottie: LottieAnimationView,
    val lottieLl: LinearLayout,
    val premiumBack: AppCompatImageView,
    val premiumSimpleContent3: AppCompatTextView,
    val premiumUpgrade: AppCompatTextView,
    val product: ConstraintLayout,
    val restorePurchase: AppCompatTextView,
) : ViewBinding {
    /**
     * The page's root is the scroll view, so the whole page scrolls as one.
     */
    override fun getRoot(): ScrollView = main

    /** The top bar (R.id.top_bar): the top inset becomes its margin. */
    val topBar: android.view.View get() = main.requireViewById(com.pack.deeply.words.R.id.top_bar)
}
