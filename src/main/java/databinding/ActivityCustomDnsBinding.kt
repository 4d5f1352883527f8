/*
 * Holds the views of the custom DNS screen: the auto, local and custom rows with their radio
 * images, an IP input, a warning text, a transport list and four divider lines. All views are
 * handed to the constructor, not looked up here.
 */
package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of activity_custom_dns. */
class ActivityCustomDnsBinding(
    private val root: ConstraintLayout,
    val autoDnsCl: ConstraintLayout, val back: AppCompatImageView, val customDnsCl: ConstraintLayout,
    val dividingLine1: FrameLayout, val dividingLine2: FrameLayout, val dividingLine3: FrameLayout, val dividingLine4: FrameLayout,
    val ipEdit: AppCompatEditText, val localDnsCl: ConstraintLayout,
    val radioAuto: AppCompatImageView, val radioCustom: AppCompatImageView, val radioLocal: AppCompatImageView,
    val transportRv: RecyclerView, val warnText: TextView
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given as root.
     */
    override fun getRoot(): ConstraintLayout = root
}
