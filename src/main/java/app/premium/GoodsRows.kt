package app.premium

import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProductOptionAdapter
import app.adapter.ProductOptionAdapter.Companion.periodLabel
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.PayInfo
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedPhase
import com.pack.deeply.words.pages.product.CachedProduct
import databinding.GoodsColdBinding
import kotlin.math.round

/** A cached offer's row of [ProductOptionAdapter]; offers of several phases get a discount or a free-trial label. */
class GoodsViewHolder(val adapter: ProductOptionAdapter, val binding: GoodsColdBinding) : RecyclerView.ViewHolder(binding.root) {
    /** "NN% OFF" of the cheapest phase against the dearest, whose price is struck through. */
    fun applyOff(phases: List<CachedPhase>) {
        val origin = phases.maxBy { it.priceAmountMicros }
        val now = phases.minBy { it.priceAmountMicros }
        binding.discount.text = "${round((origin.priceAmountMicros - now.priceAmountMicros) * 100f / origin.priceAmountMicros).toInt()}% OFF"
        binding.orderPrice.text = SpannableString("${origin.formattedPrice}/${origin.billingPeriod.periodLabel(binding.root.context)}")
            .apply { setSpan(StrikethroughSpan(), 0, length, 0) }
    }

    /** A free phase gives the "first … free" label, the paid phase the price line. */
    fun applyFree(phases: List<CachedPhase>) {
        val context = binding.root.context
        phases.forEach {
            if (it.priceAmountMicros == 0L) binding.discount.text = context.getString(R.string.first_free, it.billingPeriod.periodLabel(context))
            else binding.orderPrice.text = "${it.formattedPrice}/${it.billingPeriod.periodLabel(context)}"
        }
    }
}

/** Row taps of [ProductOptionAdapter]'s goods; kind 0: the row becomes the selected offer and the page hears its pair. */
class GoodsClickListener(
    private val adapter: ProductOptionAdapter,
    private val position: Int,
    private val product: CachedProduct,
    private val offer: CachedOffer,
    private val info: PayInfo,
    private val kind: Int,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        adapter.selectedIndex = position
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "select")
        (adapter.callback as ((Any?) -> Unit)?)?.invoke(product to offer)
    }
}

/** A protect-option row of [ProductOptionAdapter] (mode 1). */
class ProtectOptionViewHolder(val adapter: ProductOptionAdapter, val binding: app.layout.ProtectOptionBinding) : RecyclerView.ViewHolder(binding.root)
