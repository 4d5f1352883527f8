package app.premium

import android.text.SpannableString
import android.text.style.StrikethroughSpan
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.R
import databinding.GoodsColdBinding
import kotlin.math.round

/** A row of [PayInfoAdapter]; the multi-phase offers get a discount or a free-trial label. */
class PricingViewHolder(val parentAdapter: PayInfoAdapter, val binding: GoodsColdBinding) : RecyclerView.ViewHolder(binding.root) {
    /** "NN% OFF" of the cheapest phase against the dearest, whose price is struck through. */
    fun bindDiscountPricing(phases: List<ProductDetails.PricingPhase>) {
        val origin = phases.maxBy { it.priceAmountMicros }
        val now = phases.minBy { it.priceAmountMicros }
        binding.discount.text = "${round((origin.priceAmountMicros - now.priceAmountMicros) * 100f / origin.priceAmountMicros).toInt()}% OFF"
        binding.orderPrice.text = SpannableString(origin.formattedPrice).apply { setSpan(StrikethroughSpan(), 0, length, 0) }
    }

    /** A free phase gives the "first … free" label. */
    fun bindPricingPhases(phases: List<ProductDetails.PricingPhase>) {
        val context = binding.root.context
        phases.firstOrNull { it.priceAmountMicros == 0L }?.let {
            binding.discount.text = context.getString(R.string.first_free, PayInfoAdapter.periodLabel(parentAdapter, it.billingPeriod, context))
        }
    }
}
