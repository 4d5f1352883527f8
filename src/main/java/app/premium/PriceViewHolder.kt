/*
 * Renders pricing phases into a goods row for PriceAdapter, using PriceAdapter.formatPeriod for
 * the billing period words. bindDiscount shows a lowest-versus-highest price discount with the old
 * price struck through. bindPrices handles free-trial phases, where a zero price sets the free
 * label and a paid phase sets the current price.
 */
package app.premium

import android.text.SpannableString
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import app.pages.AppSettings
import com.android.billingclient.api.ProductDetails
import databinding.GoodsColdBinding
import kotlin.math.round

class PriceViewHolder(val adapter: PriceAdapter, val binding: GoodsColdBinding) : RecyclerView.ViewHolder(binding.root){
    /**
     * Needs a non-empty phase list; maxBy and minBy throw NoSuchElementException on an empty one.
     */
    fun bindDiscount(list: List<ProductDetails.PricingPhase>){

        val origin = list.maxBy { it.priceAmountMicros }
        val now = list.minBy { it.priceAmountMicros }
        // Share of the highest phase price that is saved, shown as a whole percentage
        val abs = Math.abs((origin.priceAmountMicros - now.priceAmountMicros) / 1000000F / ((origin.priceAmountMicros / 1000000F)))
        binding.discount.text = "${round(abs*100).toInt()}% OFF"

        binding.nowPrice.text= "${now.formattedPrice}/${ PriceAdapter.formatPeriod(
            adapter,
            now.billingPeriod,
            binding.root.context
        )}"

        // Unlike the current price, the struck-through old price is shown without a period.
        val oldPriceText = "" + origin.formattedPrice
        val spannable = SpannableString(oldPriceText)
        spannable.setSpan(android.text.style.StrikethroughSpan(), 0, spannable.length, 0)
        binding.orderPrice.text = spannable
        binding.discount.setBackgroundResource(R.drawable.bg_ab2ae2_radius_8)
    }
    fun bindPrices(list: List<ProductDetails.PricingPhase>){
        // If several phases are paid, nowPrice keeps the last one's text.
        list.forEach {
            if (it.priceAmountMicros == 0L) {
                binding.discount.text = AppSettings.application().getString(
                    R.string.first_free, PriceAdapter.formatPeriod(
                        adapter,
                        it.billingPeriod,
                        binding.root.context
                    )
                )
                binding.discount.setBackgroundResource(R.drawable.bg_0dc003_radius_8)
            } else {
                binding.nowPrice.text = "${it.formattedPrice}/${
                    PriceAdapter.formatPeriod(
                        adapter,
                        it.billingPeriod,
                        binding.root.context
                    )
                }"
            }
        }
    }
}
