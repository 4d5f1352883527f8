/*
 * Holds the native-ad screen's ad container, close button and countdown text.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.activity_ad_native. */
class NativeAdBinding(
    private val rootView: ConstraintLayout,
    val adContainer: ConstraintLayout,
    val closeIv: ImageView,
    val countDownTv: TextView,
) : ViewBinding {
    /**
     * Returns the outer ConstraintLayout, which is not adContainer.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
