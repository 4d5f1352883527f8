/*
 * Shows subscription offers as RecyclerView rows and tracks which row is selected. The rows come
 * from payInfos. Each row's price data is found in productDetailsByKey under the key
 * id_plan_offer, so both collections must be kept in step. onCreateViewHolder inflates a row and
 * builds its binding. The full onBindViewHolder fills in the period, price and selection state and
 * attaches a click listener. The payload overload only refreshes the selected state when it
 * receives "select". findSelectedPair uses the same key rule to turn selectedPosition back into
 * the chosen product and offer.
 */
package app.premium

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.background.PriceFormatter
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.PayInfo
import com.pack.deeply.words.view.TrimmedTextView
import databinding.GoodsColdBinding

/**
 * Row positions are indexes into payInfos, so selectedPosition and the item count both depend on
 * that list's order and size.
 */
class PayInfoAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 保存当前选择的位置
    var selectedPosition = RecyclerView.NO_POSITION;
    // 订阅项
    var payInfos = ArrayList<PayInfo>();
    // 商品详情，Key = id + "_" + plan + "_" + offer
    var productDetailsByKey = emptyMap<String,
            Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>
            >();
    /**
     * Takes the same product and offer pair type that productDetailsByKey stores.
     */
    var onOfferSelected: ((Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) -> Unit)? = null;

    /** [findSelectedPair] 根据position获取Selected所选Pair */
    fun findSelectedPair(): Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? {
        // 判断position是否在范围内
        val selected = if ((selectedPosition >= 0 && selectedPosition < payInfos.size)) {
            // 根据position，获取payInfos
            payInfos[selectedPosition]
        } else {
            // An index outside payInfos returns null, including NO_POSITION (-1), which is the
            // value before anything is selected.
            null;
        } ?: return null;

        // 获取key
        val key = selected.id + "_" +
                selected.plan + "_" + selected.offer;

        // 根据key -> Pair<ProductDetails, SubscriptionOfferDetails>
        val targetKeyPair =
            productDetailsByKey[key];

        // 返回targetKeyPair
        return targetKeyPair;
    }

    /** [onBindViewHolder] 绑定数据 */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)  {
        // View绑定的数据
        val viewHolder =
            holder as PricingViewHolder;

        // Positions past the end of payInfos bind nothing.
        if (position < payInfos.size) {
            // 当前位置的订阅项
            val payInfo = payInfos[position];

            // 获取key
            val key = payInfo.id + "_" +
                    payInfo.plan + "_" +
                    payInfo.offer;

            // 获取Holder持有的适配器
            val adapter = viewHolder.parentAdapter;

            // If no entry exists for the key, nothing in the row is set, including the click
            // listener; the whole pair it is also handed to ItemClickListener below.
            adapter.productDetailsByKey[key]?.let {
                // productDetails, offerDetails
                val (productDetails, offerDetails) =
                    it;
                // 获取Holder持有的视图绑定
                val binding = viewHolder.binding;

                // 设置周期文本
                binding.periodText.text =
                    payInfo.period;

                // 取第一个阶段的价格，失败时为空字符串
                val firstPrice = runCatching {
                    // An empty phase list throws here and is turned into "", which is then passed
                    // to PriceFormatter.
                    offerDetails
                        .pricingPhases.pricingPhaseList[0]
                        .formattedPrice;
                }.getOrElse { "" };
                // 拆分为货币、整数、小数
                val ccy = PriceFormatter.format(firstPrice);

                // 设置货币
                binding.currencyText.text = ccy.currency;
                // 设置整数
                binding.integerText.text = ccy.integer;
                // 设置小数
                binding.fractionText.text = ccy.fraction;

                // 获取PricingPhases
                val pricingPhases = offerDetails.pricingPhases.pricingPhaseList;

                // 展示单阶段
                if (pricingPhases.size <= 1) {
                    // This covers zero or one phase; with zero phases, index 0 throws and
                    // onFailure clears priceLabel. Example: "$4.99" with "P1M" gives "$4.99/"
                    // followed by the month string.
                    runCatching {
                        // 获取pricingPhases[0]
                        val pricingPhase = pricingPhases[0];

                        // 1) 获取formattedPrice
                        // 2) 获取billingPeriod
                        val formattedPrice = pricingPhase.formattedPrice;
                        val billingPeriod = pricingPhase.billingPeriod;
                        val context = binding.root.context;

                        // 格式化价格 / 周期
                        "${formattedPrice}/${periodLabel(adapter, billingPeriod, context)}"
                    }.onSuccess { priceText ->
                        // 设置priceLabel的text
                        binding.priceLabel.text =
                            priceText;
                    }.onFailure {
                        // 设置priceLabel的text
                        binding.priceLabel.text = "";
                    }
                } else {
                    // 多阶段，根据offerId前缀选择展示方式
                    runCatching {
                        // When there are several phases, the offerId prefix picks the layout:
                        // "off" means discount pricing and "free" means a phase list. A null or
                        // other offerId binds neither, and any exception is swallowed by
                        // runCatching.
                        when {
                            // The == true check makes a null offerId count as no match instead of
                            // failing.
                            offerDetails.offerId?.startsWith("off") == true -> {
                                viewHolder.bindDiscountPricing(pricingPhases);
                            }

                            offerDetails.offerId?.startsWith("free") == true -> {
                                viewHolder.bindPricingPhases(pricingPhases);
                            }
                        }
                    }
                }

                // 根据selected判断是否选中
                binding.root.isSelected =
                    (adapter.selectedPosition == position);

                // 设置点击监听
                c_2.J(binding.root, ItemClickListener(
                    adapter,
                    position,
                    it,
                    payInfo,
                    productDetails,
                    3
                ));
            }
        }
    }

    /**
     * The count includes payInfos entries that have no product details, and those rows are left
     * unbound.
     */
    override fun getItemCount() = payInfos.size;
    /**
     * Turns Play Billing ISO 8601 period strings such as "P1M" or "P3M" into localized labels,
     * passing the number into the plural strings.
     */
    companion object {
        /** [periodLabel] 根据订阅周期获取Label */
        @JvmStatic
        fun periodLabel(
            adapter: PayInfoAdapter,
            billingPeriod: String?,
            context: Context
        ): String = when (billingPeriod) {
            "P1D" -> context.getString(R.string.day)
            "P1W" -> context.getString(R.string.week)
            "P1M" -> context.getString(R.string.month)
            "P3M" -> context.getString(R.string.months, "3")
            "P6M" -> context.getString(R.string.months, "6")
            "P1Y" -> context.getString(R.string.year)

            "P7D" -> context.getString(R.string.days, "7")

            "P3D" -> context.getString(R.string.days, "3")
            "P2W" -> context.getString(R.string.weeks, "2")
            "P2Y" -> context.getString(R.string.years, "2")

            else -> "Unknown period: " + billingPeriod
        }
    }

    /** [onCreateViewHolder] 创建RecyclerView的ViewHolder视图 */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // itemView
        val itemView =
            // R.layout.item_halloween_goods
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_halloween_goods, null, false);

        // 逐个查找子视图，缺失时抛出异常
        var missingId = R.id.item_premium_discount;
        // missingId is set before each lookup, so when a lookup yields null it names that view in
        // the exception at the end; every view must be present before the binding is built.
        val itemPremiumDiscount = c_2.j(missingId, itemView) as AppCompatTextView?;
        if (itemPremiumDiscount != null) {
            missingId = R.id.item_premium_order_price;
            val itemPremiumOrderPrice = c_2.j(missingId, itemView) as AppCompatTextView?;
            if (itemPremiumOrderPrice != null) {
                missingId = R.id.item_premium_price;
                val itemPremiumPrice = c_2.j(missingId, itemView) as AppCompatTextView?;
                if (itemPremiumPrice != null) {
                    missingId = R.id.item_premium_title;
                    val itemPremiumTitle = c_2.j(missingId, itemView) as AppCompatTextView?;
                    if (itemPremiumTitle != null) {
                        missingId = R.id.now_price1;
                        val nowPrice1 = c_2.j(missingId, itemView) as TrimmedTextView?;
                        if (nowPrice1 != null) {
                            missingId = R.id.now_price2;
                            val nowPrice2 = c_2.j(missingId, itemView) as TrimmedTextView?;
                            if (nowPrice2 != null) {
                                missingId = R.id.now_price3;
                                val nowPrice3 = c_2.j(missingId, itemView) as TrimmedTextView?;
                                if (nowPrice3 != null) {
                                    // 视图绑定
                                    val root = itemView as ConstraintLayout;
                                    // The binding gathers the root and the seven child views that
                                    // were found in the order above.
                                    val binding = GoodsColdBinding(
                                        root,
                                        itemPremiumDiscount,
                                        itemPremiumOrderPrice,
                                        itemPremiumPrice,
                                        itemPremiumTitle,
                                        nowPrice1,
                                        nowPrice2,
                                        nowPrice3,
                                        2
                                    );
                                    // The view was inflated without a parent, so it has no layout
                                    // params of its own; these make the row fill the width and
                                    // wrap its height.
                                    root.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    // The holder keeps this adapter so that binding can read
                                    // selectedPosition and productDetailsByKey through it.
                                    return PricingViewHolder(
                                        this@PayInfoAdapter,
                                        binding
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; the id is turned into its resource
        // name for the message.
        val resourceName = itemView.resources.getResourceName(missingId);
        throw NullPointerException("Missing required view with ID: " + resourceName);
    }

    /** [onBindViewHolder] 根据payload局部刷新选中状态 */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A notifyItemChanged call with a payload, such as "select", arrives here instead of at
        // the two-argument bind.
        val viewHolder =
            holder as PricingViewHolder;

        // position, payloads
        if (payloads.isEmpty()) {
            // With no payloads, the RecyclerView base implementation falls through to the full
            // two-argument onBindViewHolder.
            super.onBindViewHolder(viewHolder, position, payloads);
            return;
        }

        // Only "select" is handled; other payloads do nothing and do not trigger a full rebind.
        for (payload in payloads) {
            if (payload == "select") {
                // This compares against the current selectedPosition, so when the selection
                // changes, both the old and the new row must be notified for both to refresh.
                viewHolder.binding.root.isSelected = (selectedPosition == position);
            }
        }
    }
}
