/*
 * Holds the discount redemption screen: back button, claim button, product texts and list, and six
 * countdown digits, all passed in ready-made.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.activity_discount_redemption; tv01..tv06 are the countdown's digits. */
class ProxyController(
    private val rootView: ConstraintLayout,
    val claimDiscount: AppCompatTextView,
    val currProductDes: AppCompatTextView,
    val discountNumTitle: AppCompatTextView,
    val pageBack: AppCompatImageView,
    val productList: RecyclerView,
    val tv01: AppCompatTextView, val tv02: AppCompatTextView, val tv03: AppCompatTextView,
    val tv04: AppCompatTextView, val tv05: AppCompatTextView, val tv06: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
