package app.db

import account.UserStatus
import app.AppContext
import app.adapter.ProductOptionAdapter
import app.background.CurrencyParser
import com.pack.deeply.words.pages.bean.ProductInfoItem
import com.pack.deeply.words.pages.product.ProductCacheManager
import org.json.JSONArray

/** The user's premium state and the subscription plans the remote config offers. */
object PremiumState {
    /** The plan product ids, in the remote order; saved so the next start has them before the fetch. */
    @JvmStatic
    val plans: List<String>
        get() = AppContext.prefs().getString("sub_plan_ru", "").let { json ->
            if (json.isEmpty()) emptyList() else JSONArray(json).let { a -> List(a.length()) { a.getString(it) } }
        }

    /** Takes a JSON array of plan ids; a malformed one throws and leaves the plans as they were. */
    @JvmStatic
    fun updatePlans(json: String) {
        JSONArray(json)
        AppContext.prefs().putString("sub_plan_ru", json)
    }

    /**
     * The paywall's plans: each remote plan id whose store product is cached, priced by its first
     * offer in whole currency units (the dearest phase is the old price); the largest saving is best.
     */
    @JvmStatic
    fun getProducts(): List<ProductInfoItem> {
        val cached = ProductCacheManager.getInstance(AppContext.app()).getCachedProducts().orEmpty()
        val items = plans.mapNotNull { id -> cached.firstOrNull { it.productId == id } }.mapNotNull { p ->
            val phases = p.subscription?.offers?.firstOrNull()?.pricingPhases.orEmpty()
            val now = phases.minByOrNull { it.priceAmountMicros } ?: return@mapNotNull null
            val old = phases.maxBy { it.priceAmountMicros }
            val days = periodDays(now.billingPeriod)
            ProductInfoItem(p.productId, false, if (old.priceAmountMicros == 0L) 0 else 100 - Math.round(now.priceAmountMicros * 100.0 / old.priceAmountMicros).toInt(),
                with(ProductOptionAdapter) { now.billingPeriod.periodLabel(AppContext.app()) }, Math.round(now.priceAmountMicros / 10_000.0 / days) / 100.0,
                CurrencyParser.extractCurrency(now.formattedPrice.orEmpty()) ?: "", Math.round(now.priceAmountMicros / 1e6).toInt(), Math.round(old.priceAmountMicros / 1e6).toInt())
        }
        val best = items.maxByOrNull { it.savePercent }
        return items.map { if (it === best) it.copy(isBest = true) else it }
    }

    /** Days of an ISO 8601 billing period such as "P1M" (30) or "P1Y" (365). */
    private fun periodDays(period: String): Int {
        val n = period.drop(1).dropLast(1).toIntOrNull() ?: 1
        return n * when (period.last()) { 'W' -> 7; 'M' -> 30; 'Y' -> 365; else -> 1 }
    }

    /** The paywall's promo title (key "curr_combo_group_des"). */
    @JvmStatic
    fun getComboGroupDes(): String = AppContext.prefs().getString("curr_combo_group_des", "")

    /** The name of a third-party pay method; empty for Google Play. */
    @JvmStatic
    fun payMethodName(payMethod: Int): String = when (payMethod) {
        0 -> "tbank_ru"
        1 -> "sberpay_ru"
        2 -> "yoomoney_ru"
        else -> ""
    }

    /** Premium while the stored VIP expiry lies ahead. */
    @JvmStatic
    fun isPremium(): Boolean = UserStatus.isVip()

    /** A pro user is one whose premium is active: the premium pages offer such a user the upgrade page. */
    @JvmStatic
    fun isPro(): Boolean = isPremium()

    /** The third-party order awaiting payment, for the polling result event; null when none. */
    var current: TrackingSink? = null
}
