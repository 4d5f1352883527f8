/*
 * Renders a selectable list of subscription plans, one row per pay info, each matched to its
 * billing product and offer to fill in a title, a price, a discount badge and a struck-through
 * original price. onCreateViewHolder builds each row by looking up five text views by id, and
 * onBindViewHolder fills them. A pay info flagged select records selectedPosition and reports its
 * product and offer to onPlanSelected, and each row's click reports its pair as well. A "select"
 * payload rebind only toggles a row's selected state against selectedPosition, without rebuilding
 * any text.
 */
package app.premium

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.PremiumItemBinding
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.bind
import com.bumptech.glide.findChildViewById
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.PayInfo
import app.pages.AppSettings
import kotlin.math.abs
import kotlin.math.round
import app.billing2.PaymentManager
import app.activity.actions.PlanSelectListener

class PremiumAdapter : RecyclerView.Adapter<PremiumHolder>() {

    /**
     * Both lists must be assigned before the first layout; there is a row per pay info, and
     * productDetails must hold each pay info's product.
     */
    lateinit var productDetails: List<ProductDetails>
    lateinit var payInfos: List<PayInfo>
    /**
     * Index of the highlighted row. It is set while binding a pay info flagged select, and the
     * "select" payload rebind reads it.
     */
    var selectedPosition = 0
    var onPlanSelected: PlanSelectListener? = null

    /**
     * Maps an ISO 8601 billing period such as "P3M" to localized text. "P1W" and "P7D" give
     * different strings. Any period not listed, null included, falls through to a debug-style
     * message.
     */
    private fun formatPeriod(context: Context, period: String?) = when (period) {
        "P3D" -> context.getString(R.string.days, "3")
        "P1W" -> context.getString(R.string.week)
        "P7D" -> context.getString(R.string.days, "7")
        "P2W" -> context.getString(R.string.weeks, "2")
        "P1M" -> context.getString(R.string.month)
        "P3M" -> context.getString(R.string.months, "3")
        "P6M" -> context.getString(R.string.months, "6")
        "P1Y" -> context.getString(R.string.year)
        "P2Y" -> context.getString(R.string.years, "2")
        "P1D" -> context.getString(R.string.day)
        else -> "Unknown period: $period"
    }

    override fun getItemCount(): Int = payInfos.size

    override fun onBindViewHolder(holder: PremiumHolder, position: Int) {
        // first throws NoSuchElementException when no product has the pay info's id, so the two
        // lists must agree.
        val productDetail = productDetails.first { it.productId == payInfos[position].id }
        val payInfo = holder.adapter.payInfos[position]
        // An offer matches only when both its offer id and its base plan id equal the pay info's,
        // with a null id treated as empty. When nothing matches, the whole text-filling block
        // below is skipped.
        val offerDetail = productDetail.subscriptionOfferDetails?.firstOrNull {
            (it.offerId ?: "") == payInfo.offer && (it.basePlanId ?: "") == payInfo.plan
        }
        offerDetail?.also {
            holder.binding.itemPremiumTitle.text = payInfo.period
            // The first pricing phase is shown as the current price. An empty phase list leaves it
            // blank instead of throwing.
            holder.binding.itemPremiumNowPrice.text = kotlin.runCatching { it.pricingPhases.pricingPhaseList[0].formattedPrice }.getOrDefault("")
            if (it.pricingPhases.pricingPhaseList.size > 1) {
                // 多价格，优惠信息
                kotlin.runCatching {
                    val phaseList = it.pricingPhases.pricingPhaseList
                    // For example, phases of 4_990_000 and 9_990_000 micros save 5.0, and 5.0 /
                    // 9.99 ≈ 0.5005 rounds to "50% OFF".
                    if (it.offerId?.contains("off") == true) {
                        // Offers whose id contains "off" show the percentage between the dearest
                        // and the cheapest phase. The !! here cannot fail because this branch
                        // requires more than one phase.
                        val big = phaseList.maxByOrNull { p -> p.priceAmountMicros }!!
                        val small = phaseList.minByOrNull { p -> p.priceAmountMicros }!!
                        val saved = (big.priceAmountMicros - small.priceAmountMicros).toFloat() / 1_000_000
                        val ratio = saved / (big.priceAmountMicros / 1_000_000f)
                        holder.binding.itemPremiumDiscount.text = "${round(abs(ratio) * 100).toInt()}% OFF"
                        holder.binding.itemPremiumPrice.text =
                            holder.binding.root.context.getString(R.string.price_monthly, PaymentManager.formatMonthlyPrice(it))
                        // The dearest phase, with its own billing period, is shown struck through
                        // as the original price.
                        phaseList.maxByOrNull { p -> p.priceAmountMicros }!!.also {
                            val originalPrice = SpannableString("${it.formattedPrice}/${formatPeriod(holder.binding.root.context, it.billingPeriod)}")
                            originalPrice.setSpan(StrikethroughSpan(), 0, originalPrice.length, 0)
                            holder.binding.itemPremiumOrderPrice.text = originalPrice
                        }
                        holder.binding.itemPremiumDiscount.setBackgroundResource(R.drawable.bg_ab2ae2_radius_8)
                    } else if (it.offerId?.contains("free") == true) {
                        phaseList.forEach {
                            if (it.priceAmountMicros == 0L) {
                                holder.binding.itemPremiumDiscount.text =
                                    AppSettings.application().getString(
                                        R.string.first_free,
                                        formatPeriod(holder.binding.root.context, it.billingPeriod)
                                    )
                                holder.binding.itemPremiumDiscount.setBackgroundResource(R.drawable.bg_0dc003_radius_8)
                            } else {
                                holder.binding.itemPremiumPrice.text = "${it.formattedPrice}/${formatPeriod(holder.binding.root.context, it.billingPeriod)}"
                            }
                        }
                    }
                }
            } else {
                // 单一价格
                holder.binding.itemPremiumPrice.text =
                    kotlin.runCatching {
                        // A single-phase offer shows price per period, and any failure yields an
                        // empty string.
                        with(it.pricingPhases.pricingPhaseList[0]) {
                            "${this.formattedPrice}/${formatPeriod(holder.binding.root.context, this.billingPeriod)}"
                        }
                    }.getOrDefault("")
            }
        }

        // Only rows whose pay info is flagged select update selectedPosition and report their
        // pairing, and they report it only when an offer was found. isSelected is only ever set
        // true in this method.
        if (payInfo.select) {
            holder.adapter.selectedPosition = position
            holder.binding.root.isSelected = true
            offerDetail?.also {
                onPlanSelected?.invoke(productDetail to it)
            }
        }
        // A click reports the product with the matched offer, which can be null here, unlike the
        // pre-selection call above.
        holder.binding.root.bind { onPlanSelected?.invoke(productDetail to offerDetail) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumHolder {
        // The view is inflated without a parent, so layout params are set explicitly below to fill
        // the width and wrap the height.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_premium, null, false)
        // Each child view is required; the id of the first one missing is reported.
        var missingId = R.id.item_premium_discount
        val itemPremiumDiscount = findChildViewById(missingId, view) as AppCompatTextView?
        if (itemPremiumDiscount != null) {
            missingId = R.id.item_premium_now_price
            val itemPremiumNowPrice = findChildViewById(missingId, view) as AppCompatTextView?
            if (itemPremiumNowPrice != null) {
                missingId = R.id.item_premium_order_price
                val itemPremiumOrderPrice = findChildViewById(missingId, view) as AppCompatTextView?
                if (itemPremiumOrderPrice != null) {
                    missingId = R.id.item_premium_price
                    val itemPremiumPrice = findChildViewById(missingId, view) as AppCompatTextView?
                    if (itemPremiumPrice != null) {
                        missingId = R.id.item_premium_title
                        val itemPremiumTitle = findChildViewById(missingId, view) as AppCompatTextView?
                        if (itemPremiumTitle != null) {
                            val root = view as ConstraintLayout
                            val binding = PremiumItemBinding(
                                root,
                                itemPremiumDiscount,
                                itemPremiumNowPrice,
                                itemPremiumOrderPrice,
                                itemPremiumPrice,
                                itemPremiumTitle,
                                1
                            )
                            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            return PremiumHolder(this, binding)
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null, and missingId then holds that
        // view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * An empty payload list falls back to the full bind. A "select" payload refreshes only the
     * selected state, so selection can be moved by updating selectedPosition and notifying the old
     * and new rows with that payload.
     */
    override fun onBindViewHolder(holder: PremiumHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Payloads other than "select" are ignored.
        payloads.forEach {
            when (it) {
                "select" -> {
                    holder.binding.root.isSelected = selectedPosition == position
                }
            }
        }
    }

}
