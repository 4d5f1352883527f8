package databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.view.TrimmedTextView

/**
 * Binding of R.layout.item_halloween_goods (kind 2): title = period, now_price1..3 = currency,
 * integer and fraction of the price, item_premium_price = the price line.
 */
class GoodsColdBinding(
    private val rootView: ConstraintLayout,
    val discount: AppCompatTextView,
    val orderPrice: AppCompatTextView,
    val priceLabel: AppCompatTextView,
    val periodText: AppCompatTextView,
    val currencyText: TrimmedTextView,
    val integerText: TrimmedTextView,
    val fractionText: TrimmedTextView,
    val kind: Int,
) : ViewBinding {
    /** The price line, as the discount rows name it. */
    val nowPrice get() = priceLabel

    override fun getRoot(): ConstraintLayout = rootView
}
