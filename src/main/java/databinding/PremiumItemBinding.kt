package databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.item_premium, one plan row; [variant] is the layout's binding kind. */
class PremiumItemBinding(
    private val rootView: ConstraintLayout,
    val discount: AppCompatTextView,
    val nowPrice: AppCompatTextView,
    val orderPrice: AppCompatTextView,
    val price: AppCompatTextView,
    val title: AppCompatTextView,
    val variant: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /** The row's views under the names PremiumAdapter reads. */
    val itemPremiumDiscount get() = discount
    val itemPremiumNowPrice get() = nowPrice
    val itemPremiumOrderPrice get() = orderPrice
    val itemPremiumPrice get() = price
    val itemPremiumTitle get() = title
}
