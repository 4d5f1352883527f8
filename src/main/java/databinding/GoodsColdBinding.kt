package databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.view.TrimmedTextView

/**
 * Binding of R.layout.item_halloween_goods (kind 2) and item_goods_cold (kind 0): title = period, now_price1..3 = currency,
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

    /** The cold page's names (kind 0): period, currency, integer and fraction, the price line. */
    val btnChange get() = periodText
    val itemPremiumTitle1 get() = currencyText
    val itemPremiumPrice1 get() = integerText
    val itemPremiumDiscount1 get() = fractionText
    val itemPremiumOrderPrice get() = orderPrice

    override fun getRoot(): ConstraintLayout = rootView
}
