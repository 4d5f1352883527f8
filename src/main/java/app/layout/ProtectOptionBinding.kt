/*
 * Holds one protect-option row's divider, texts and two images, plus an integer kind that is not a
 * view; the caller supplies everything already inflated.
 */
package app.layout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.item_protect_option: a protect choice's name, text, diamond and check. */
class ProtectOptionBinding(
    private val rootView: ConstraintLayout,
    val dividerLine: View,
    val tvContent: AppCompatTextView,
    val tvName: AppCompatTextView,
    val ivSelect: AppCompatImageView,
    val ivDiamond: AppCompatImageView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
