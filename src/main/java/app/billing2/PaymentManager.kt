/*
 * Builds PayInfo lists from the current ad config's sku entries, fills prices from store product
 * details fetched through BillingManager, formats discount and per-month price text from pricing
 * phases, and looks up the public IPv4 and IPv6 addresses by racing lookup hosts. The fields are
 * shared state. loadPrices sets cachedList on the main thread and payInfoList reads it, falling
 * back to the config until then. While ipDeferred holds a running lookup, concurrent callers of
 * fetchIpAddresses wait on it instead of starting another.
 */
package app.billing2

import ad.data.AdConfigHolder
import app.background.CurrencyParser
import app.compose.runtime.PercentFormatter
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.bean.PayInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToLong

/**
 * Handles payment processing
 */
object PaymentManager {

    /**
     * fetchIpAddresses skips the lookup and returns these only when both are non-empty.
     */
    var ipv4: String? = null
    var ipv6: String? = null
    /** Billing period and currency of the free-trial offer, as PriceLoader / BillingPeriodLoader found them. */
    var billingPeriod: String? = null
    var currency: String? = null
    /**
     * The lookup in flight, or null when none runs; volatile so callers on other threads see it as
     * soon as it is set.
     */
    @Volatile
    var ipDeferred: Deferred<Pair<String?, String?>?>? = null
    var fetching = false
    /**
     * SupervisorJob keeps one failed lookup from cancelling the scope and later lookups.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    var cachedList: List<PayInfo> = emptyList()
    /** The pay list the premium pages show: the loaded one, else the config's subscription pay infos. */
    val payInfoList: List<PayInfo> get() = cachedList.ifEmpty { getSubscriptionPayInfos() }

    /** Fills the free-trial pay info's price and period from its store offer. */
    suspend fun loadPayInfo(payInfo: PayInfo?, activity: android.app.Activity) {
        payInfo ?: return
        // Returns without changes when the store has no product for the id.
        val details = BillingManager.queryProductDetails(payInfo.id).firstOrNull() ?: return
        // The offer must match both the base plan and the offer id of the pay info.
        val offer = details.subscriptionOfferDetails
            ?.firstOrNull { it.basePlanId == payInfo.plan && it.offerId == payInfo.offer } ?: return
        val phases = offer.pricingPhases.pricingPhaseList
        // The last phase is the price after any trial, e.g. phases [free, 4.99 monthly] give the
        // 4.99 text.
        payInfo.price = phases.last().formattedPrice
        payInfo.period = PriceLoader.load().first
        // The simple page buys this product and offer.
        withContext(Dispatchers.Main) { (activity as? PremiumSimpleActivity)?.savedPair = details to offer }
    }

    /** Loads the subscription pay infos and their products, then refreshes the page's discount text. */
    suspend fun loadPrices(activity: PremiumSimpleActivity) {
        val infos = getSubscriptionPayInfos()
        // distinct queries each product id once even when several pay infos share it.
        val products = infos.map { it.id }.distinct().flatMap { BillingManager.queryProductDetails(it) }
        // Both fields and the page text change together on the main thread, so the page never
        // reads a half-updated list.
        withContext(Dispatchers.Main) {
            cachedList = infos
            BillingManager.pendingProducts = products
            activity.updatePriceText()
        }
    }

    // Percentage saved between the most and the least expensive pricing phase
    fun formatDiscount(detail: ProductDetails.SubscriptionOfferDetails): String {
        val pricing = detail.pricingPhases.pricingPhaseList
        val regular = pricing.maxBy { it.priceAmountMicros }
        val final = pricing.minBy { it.priceAmountMicros }
        // Example: 10,000,000 and 2,500,000 micros give (10 − 2.5) / 10 × 100 = 75, formatted as
        // 75 with a "%".
        val fp = abs((regular.priceAmountMicros - final.priceAmountMicros) / 1e6f / (regular.priceAmountMicros / 1e6f)) * 100
        return PercentFormatter.format(round(fp).toInt(), "%")
    }

    fun getOneTimePayInfos(): MutableList<PayInfo> {
        val skuList = mutableListOf<PayInfo>()
        val sku = AdConfigHolder.current()?.sku
        // A missing config, sku or open1 list yields an empty list.
        val list = sku?.open1 ?: return skuList
        list.forEach {
            val id = it.detail.id
            val name = it.detail.name
            val price = it.detail.price
            val token = it.detail.offerToken

            skuList.add(PayInfo(id, name, price, token, it.freeTrial))
        }
        return skuList
    }

    fun getSubscriptionPayInfos(): MutableList<PayInfo> {
        val skuList = mutableListOf<PayInfo>()
        val sku = AdConfigHolder.current()?.sku
        // A missing config, sku or open2 list yields an empty list.
        val list = sku?.open2 ?: return skuList
        list.forEach {
            val id = it.detail.id
            val name = it.detail.name
            val price = it.detail.price
            val token = it.detail.offerToken

            skuList.add(PayInfo(id, name, price, token, it.freeTrial))
        }
        return skuList
    }

    fun formatMonthlyPrice(detail: ProductDetails.SubscriptionOfferDetails): String {
        val pricing = detail.pricingPhases.pricingPhaseList
        // Find the phase with the lowest price
        val cheapest = pricing.asSequence().minByOrNull {
            it.priceAmountMicros
        }
        if (cheapest != null) {
            val priceString = cheapest.formattedPrice
            val currency = CurrencyParser.extractCurrency(priceString) ?: "$"
            val billingPeriod = cheapest.billingPeriod

            // Months covered by one billing period; any unlisted period counts as one month.
            val monthlyPrice = when (billingPeriod) {
                "P1M" -> 1
                "P2M" -> 2
                "P3M" -> 3
                "P6M" -> 6
                "P1Y" -> 12
                "P2Y" -> 24
                else -> 1
            }.takeIf { it > 0 } ?: 1

            // Rounded to two decimals
            val priceUSDMonths =
                (cheapest.priceAmountMicros.toDouble() / 1000000 / monthlyPrice * 100).roundToLong() / 100.0
            return "$currency$priceUSDMonths"
        }

        // Reached only when the offer has no pricing phases.
        return "$0.0"
    }

    fun getDefaultPayInfo(): PayInfo? {
        val sku = AdConfigHolder.current()?.sku
        // Null when there is no config, sku or free-trial sku; the result is always marked as a
        // free trial.
        val free = sku?.free_trial_sku ?: return null
        val id = free.id
        val name = free.name
        val price = free.price
        val token = free.offerToken
        return PayInfo(id, name, price, token, true)
    }

    suspend fun fetchIpAddresses(): Pair<String?, String?>? {
        val v6 = ipv6
        if (!v6.isNullOrEmpty()) {
            val v4 = ipv4
            if (!v4.isNullOrEmpty()) {
                return Pair(ipv4, ipv6!!)
            }
        }
        // A second caller during a lookup gets the same pair rather than racing the hosts again.
        ipDeferred?.let { return it.await() }

        val deferred = scope.async {
            // IPv4 then IPv6 run one after the other; a failure of either race becomes null for
            // that address only.
            val ipv4 = runCatching { race(IpFetcher.ipv4Urls) }.getOrNull()

            val ipv6 = runCatching { race(IpFetcher.ipv6Urls) }.getOrNull()

            // Return as a pair of IPs (can be null)
            Pair(ipv4, ipv6)
        }
        // Set before awaiting so concurrent callers find it; cleared after so the next call with
        // no cached pair looks up again.
        ipDeferred = deferred
        val result = deferred.await()
        ipDeferred = null

        return result
    }

}
