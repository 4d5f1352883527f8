/*
 * Each row looks up its pay info's offer by the key id_plan_offer built in offerOf, so a PayInfo
 * with no entry in offers stops binding at the lookup, and selectedPair returns null for it. Rows
 * prefer the pay info's own period text and fall back to formatPeriod on the last pricing phase.
 * Selection is one index shared by all rows: a tap moves it, redraws the old and new rows and
 * passes that row's offer pair to onSelect.
 */
package app.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.PayInfo
import databinding.GoodsColdBinding

/**
 * The discount page's offer rows: one row per pay info in [items], priced from its store offer in
 * [offers] (key id_plan_offer); a tap selects the row and hands its offer to [onSelect].
 */
class PriceAdapter : RecyclerView.Adapter<PriceViewHolder>() {
    var items: List<PayInfo> = mutableListOf()
    var selectedIndex = -1
    var offers: Map<String, Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>> = emptyMap()
    var onSelect: ((Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) -> Unit)? = null

    /**
     * For id "a", plan "b" and offer "c" the key is "a_b_c"; a null field appears as the text null
     * inside the key.
     */
    private fun offerOf(info: PayInfo) = offers["${info.id}_${info.plan}_${info.offer}"]

    /**
     * Null when nothing is selected (index -1), when the index is past the end of items, or when
     * the selected row's offer is missing.
     */
    fun selectedPair() = items.getOrNull(selectedIndex)?.let(::offerOf)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_halloween_goods, parent, false)
        return PriceViewHolder(this, GoodsColdBinding(view as ConstraintLayout, view.requireViewById(R.id.item_premium_discount),
            view.requireViewById(R.id.item_premium_order_price), view.requireViewById(R.id.item_premium_price), view.requireViewById(R.id.item_premium_title),
            view.requireViewById(R.id.now_price1), view.requireViewById(R.id.now_price2), view.requireViewById(R.id.now_price3), 3))
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        val pair = offerOf(items[position]) ?: return
        val phases = pair.second.pricingPhases.pricingPhaseList
        // With no phases, lastOrNull gives null and the text becomes "Unknown period: null".
        holder.binding.periodText.text = items[position].period ?: formatPeriod(this, phases.lastOrNull()?.billingPeriod, holder.binding.root.context)
        // Several phases with an "off" offer show the saving; otherwise the free or paid phases.
        if (phases.size > 1 && pair.second.offerId?.contains("off") == true) holder.bindDiscount(phases) else holder.bindPrices(phases)
        holder.binding.root.isSelected = position == selectedIndex
        holder.binding.root.setOnClickListener {
            val old = selectedIndex
            // Read at tap time, so the index matches the row even after earlier rows have moved.
            selectedIndex = holder.bindingAdapterPosition
            notifyItemChanged(old)
            notifyItemChanged(selectedIndex)
            onSelect?.invoke(pair)
        }
    }

    /**
     * Any period not listed, for example "P4W", returns "Unknown period: P4W" instead of a
     * localized label.
     */
    companion object {
        /** An ISO 8601 billing period as the rows show it. */
        @JvmStatic
        fun formatPeriod(adapter: PriceAdapter, period: String?, context: Context): String = when (period) {
            "P1D" -> context.getString(R.string.day)
            "P3D" -> context.getString(R.string.days, "3")
            "P7D" -> context.getString(R.string.days, "7")
            "P1W" -> context.getString(R.string.week)
            "P2W" -> context.getString(R.string.weeks, "2")
            "P1M" -> context.getString(R.string.month)
            "P3M" -> context.getString(R.string.months, "3")
            "P6M" -> context.getString(R.string.months, "6")
            "P1Y" -> context.getString(R.string.year)
            "P2Y" -> context.getString(R.string.years, "2")
            else -> "Unknown period: $period"
        }
    }
}
