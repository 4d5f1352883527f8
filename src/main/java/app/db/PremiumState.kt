package app.db

import account.UserStatus
import app.AppContext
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
