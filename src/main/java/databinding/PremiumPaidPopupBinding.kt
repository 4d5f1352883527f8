/*
 * Holds the first-open paid popup: texts, free and discount product panels, a horizontal scroller,
 * plan list, two continue buttons, a progress bar drawn as a track with a thumb, and a review
 * banner. Views are passed in ready-made, with no inflating factory. Whoever builds it must pass
 * views in parameter order, since many share a type.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.banner.ReviewBanner

/** Binding of R.layout.activity_premium_paid_popoup, the first-open paid popup. */
class PremiumPaidPopupBinding(
    private val rootView: ConstraintLayout,
    val adsTv: TextView, val adsTv2: TextView, val bottomBar: ConstraintLayout, val closeIv: ImageView,
    val content3: AppCompatTextView, val freeProductLay: ConstraintLayout, val horizontalScrollView: HorizontalScrollView,
    val offProductLay: ConstraintLayout, val premiumContent1: AppCompatTextView, val premiumContent2: AppCompatTextView,
    val premiumContinue: AppCompatTextView, val premiumContinue2: AppCompatTextView, val premiumList: RecyclerView,
    val progressBar: FrameLayout, val progressThumb: View, val progressTrack: View, val reviewBanner: ReviewBanner,
    val title4: AppCompatTextView, val title5: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
