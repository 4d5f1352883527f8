/*
 * Binds subscription plans from Google Play Billing ProductDetails into premium rows, pairing each
 * row's PayInfo with the product of the same id and the offer whose offer and base plan ids match.
 * setData replaces both lists together and rebinds every row. onBindViewHolder fills the title,
 * price and discount texts from that offer's pricing phases, and formatPeriod turns ISO 8601
 * billing periods into localized words. Selection is shared through selectedPosition: the block
 * attached to each row root stores it and asks for a "select" payload rebind, which only toggles
 * each row's selected flag. The chosen product and offer then go to a carrier handler or to
 * selectListener.
 */
package app.premium

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import app.pages.AppSettings
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.bean.PayInfo
import databinding.PremiumItemBinding
import kotlin.math.round

class PlanListAdapter(list: ArrayList<ProductDetails>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Products offered by Play Billing; rows are looked up here by the productId of the PayInfo at
     * the same position.
     */
    var items: List<ProductDetails> = list

    /**
     * Adapter position of the selected row; -1 means no row has been selected yet.
     */
    var selectedPosition = -1

    /**
     * Receives the product and the matched offer when a row is preselected during binding, or when
     * a row is chosen and no carrier handler is registered.
     */
    var selectListener : ((Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>)->Unit)? =null


    /**
     * Both lists must be set together, because binding reads payInfos by position and resolves
     * items by id.
     */
    fun setData(list: List<ProductDetails>, infoList: List<PayInfo>) {
        items = list
        payInfos = infoList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Per-row display settings: product id, offer and base plan ids, period label, preselection
     * flag and billing carrier.
     */
    var payInfos: List<PayInfo> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // first throws NoSuchElementException if no product has this row's id.
        val item = items.first { it.productId == payInfos.get(position).id }

        with((holder as PremiumHolderBase).binding) {
            val payInfo = payInfos[position]
            var selectOffer: ProductDetails.SubscriptionOfferDetails? = null
            // Null offer or base plan ids are compared as empty text; if no offer matches, the
            // texts are left unchanged and selectOffer stays null.
            item.subscriptionOfferDetails?.find {
                (it.offerId ?: "") == payInfo.offer && (it.basePlanId ?: "") == payInfo.plan
            }?.let {
                selectOffer = it
                val product = it
                title.text = payInfo.period
                // Text of the first pricing phase; an empty phase list throws inside runCatching
                // and gives "".
                nowPrice.text = runCatching {
                    product.pricingPhases.pricingPhaseList.get(0).formattedPrice
                }.getOrElse { "" }
                // A single phase is a plain recurring price, for example "$4.99/month".
                if (product.pricingPhases.pricingPhaseList.size <= 1) {
                    price.text = runCatching {
                        product.pricingPhases.pricingPhaseList.get(0)
                            .run { this.formattedPrice + "/" + formatPeriod(this@PlanListAdapter, this.billingPeriod, root.context) }
                    }.getOrElse { "" }

                } else {
                    // Failures while filling in the offer texts are ignored
                    runCatching {
                        val pricingPhaseList =
                            product.pricingPhases.pricingPhaseList
                        val offerId = it.offerId

                        // Offers whose id contains "off" are shown as a discount from the highest
                        // phase price to the lowest.
                        if (offerId?.contains("off") == true) {
                            val origin = pricingPhaseList.maxBy { it.priceAmountMicros }
                            val now = pricingPhaseList.minBy { it.priceAmountMicros }
                            val priceSubAmountMicros = origin.priceAmountMicros - now.priceAmountMicros

                            // Micros are the price times 1,000,000. For example, 9,990,000 and
                            // 4,990,000 micros give 5.00 / 9.99 = 0.5005, so the label reads "50%
                            // OFF".
                            val originPrice= origin.priceAmountMicros/1000000f
                            val priceSubAmountMicrosValue = priceSubAmountMicros/1000000f
                            // Share of the highest phase price that is saved, shown as a whole percentage
                            val ratio = priceSubAmountMicrosValue / originPrice

                            val abs = Math.abs(ratio)
                            discount.text = "${round(abs*100).toInt()}% OFF"
                            price.text =
                                "${now.formattedPrice}/${
                                    formatPeriod(
                                        this@PlanListAdapter,
                                        now.billingPeriod,
                                        root.context
                                    )
                                }"

                            val oldPriceText =
                                "${origin.formattedPrice}/${
                                    formatPeriod(
                                        this@PlanListAdapter,
                                        origin.billingPeriod,
                                        root.context
                                    )
                                }"
                            // The highest price with its period is struck through across its whole
                            // length to show the price before the discount.
                            val spannable = SpannableString(oldPriceText)
                            spannable.setSpan(
                                android.text.style.StrikethroughSpan(),
                                0,
                                spannable.length,
                                0
                            )
                            orderPrice.text = spannable
                            discount.setBackgroundResource(R.drawable.bg_ab2ae2_radius_8)
                        } else {

                            val offerId = it.offerId
                            // For offers whose id contains "free", a zero-priced phase sets the
                            // free-trial label with its period, and each paid phase sets price;
                            // with several paid phases, the last one wins.
                            if (offerId?.contains("free") == true) {
                                product.pricingPhases.pricingPhaseList.forEach {
                                    if (it.priceAmountMicros == 0L) {
                                        discount.text = AppSettings.application.getString(
                                            R.string.first_free,
                                            formatPeriod(
                                                this@PlanListAdapter,
                                                it.billingPeriod,
                                                root.context
                                            )
                                        )
                                        discount.setBackgroundResource(R.drawable.bg_0dc003_radius_8)
                                    } else {
                                        price.text =
                                            "${it.formattedPrice}/${
                                                formatPeriod(
                                                    this@PlanListAdapter,
                                                    it.billingPeriod,
                                                    root.context
                                                )
                                            }"

                                    }
                                }
                            }
                        }

                    }
                }
            }

            // A preselected row records its position and reports its offer to selectListener each
            // time it is bound.
            if (payInfo.select) {
                selectedPosition = position
                root.isSelected = true
                selectOffer?.let {selectOffer->
                    selectListener?.invoke(item to selectOffer )
                }
            }

            com.bumptech.glide.c_2.J(root) {
                // Every row is rebound with the "select" payload, so the three-argument
                // onBindViewHolder only updates isSelected against the new position.
                selectedPosition = position
                notifyItemRangeChanged(0, itemCount, "select")

                // Without a matched offer, nothing is reported after the selection is redrawn.
                val offer = selectOffer ?: return@J
                val carrier = payInfo.billingCarrier
                // A handler registered in AppSettings.googlePaymentTypes for the row's billing
                // carrier takes the choice; selectListener is used only when none is registered.
                AppSettings.googlePaymentTypes[carrier]?.onPlanSelect(
                    AppSettings.application,
                    position,
                    item to offer
                ) ?: run {
                    selectListener?.invoke(item to offer)
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the root gets no layout params from the XML, and
        // full-width, wrap-content params are set below.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_premium, null, false)
        // Each required child is looked up in turn; the id of the first missing one is reported
        var missingId = R.id.item_premium_discount
        val discount = com.bumptech.glide.c_2.j(missingId, root) as AppCompatTextView?
        if (discount != null) {
            missingId = R.id.item_premium_now_price
            val nowPrice = com.bumptech.glide.c_2.j(missingId, root) as AppCompatTextView?
            if (nowPrice != null) {
                missingId = R.id.item_premium_order_price
                val orderPrice = com.bumptech.glide.c_2.j(missingId, root) as AppCompatTextView?
                if (orderPrice != null) {
                    missingId = R.id.item_premium_price
                    val price = com.bumptech.glide.c_2.j(missingId, root) as AppCompatTextView?
                    if (price != null) {
                        missingId = R.id.item_premium_title
                        val title = com.bumptech.glide.c_2.j(missingId, root) as AppCompatTextView?
                        if (title != null) {
                            // The item layout root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            val layout = root as ConstraintLayout
                            val binding = PremiumItemBinding(layout, discount, nowPrice, orderPrice, price, title, 0)
                            layout.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            return PremiumHolderBase(this, binding)
                        }
                    }
                }
            }
        }
        // missingId still holds the id of the first view that was not found, so the message names
        // that view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        @JvmStatic
        fun formatPeriod(adapter: PlanListAdapter, period: String?, context: Context): String {
            return when (period) {
                "P1D" -> {
                    context.getString(R.string.day)
                }

                "P1M" -> {
                    context.getString(R.string.month)
                }

                "P1W" -> {
                    context.getString(R.string.week)
                }

                "P1Y" -> {
                    context.getString(R.string.year)
                }

                "P3D" -> {
                    context.getString(R.string.days, "3")
                }

                "P3M" -> {
                    context.getString(R.string.months, "3")
                }

                "P6M" -> {
                    context.getString(R.string.months, "6")
                }

                "P7D" -> {
                    context.getString(R.string.days, "7")
                }

                "P2W" -> {
                    context.getString(R.string.weeks, "2")
                }

                "P2Y" -> {
                    context.getString(R.string.years, "2")
                }

                else -> {
                    "Unknown period: $period"
                }
            }
        }
    }


    /**
     * With no payloads, the call falls through to the full bind. A "select" payload only sets the
     * row's selected state from selectedPosition, and other payloads are ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder as PremiumHolderBase, position, payloads)
        } else {
            payloads.forEach {
                if (it == "select") {
                    with(holder as PremiumHolderBase) {
                        binding.root.isSelected = selectedPosition == position
                    }


                }
            }
        }

    }

}
