package app.pages

import android.content.Context
import android.content.Intent
import app.AppContext
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity

/**
 * The app's stored settings: only the members the server list and region checks read (the full
 * object waits in pending/ and replaces this one when it comes in).
 */
object AppSettings {
    var simLocation: String
        get() = AppContext.prefs().getString("user_sim_location", "")
        set(value) {
            AppContext.prefs().putString("user_sim_location", value)
        }

    var storeLocation: String
        get() = AppContext.prefs().getString("user_store_location", "")
        set(value) {
            AppContext.prefs().putString("user_store_location", value)
        }

    @JvmStatic
    val ntpOffsetMs: Long
        get() = AppContext.prefs().getLong("ntp_offset_ms", 0L)

    @JvmStatic
    var firstCountry: String
        get() = AppContext.prefs().getString("first_country_223", "")
        set(value) {
            AppContext.prefs().putString("first_country_223", value)
        }

    /** The user's country code: the first recorded country, else the SIM's, else the locale's. */
    fun getTwoLetterCode(): String = firstCountry.ifEmpty { simLocation }.ifEmpty { java.util.Locale.getDefault().country }

    val paySwitchStatus: String
        get() = AppContext.prefs().getString("pay_status", "")

    fun isUseAdblock(): Boolean = AppContext.prefs().getBoolean("user_use_adblock", false)

    fun setUseAdblock(use: Boolean) = AppContext.prefs().putBoolean("user_use_adblock", use)

    fun getProtectSwitch(): String = AppContext.prefs().getString("protect_switch_237", "Off")

    /** The premium page a non-premium user is sent to from a paid feature, with the source [type]. */
    @JvmStatic
    fun createHomePremiumIntent(context: Context, type: String): Intent =
        Intent(context, PremiumSimpleActivity::class.java).putExtra("premium_type", type).putExtra("is_home_premium", false)

    /** Rewarded ads watched today (reset with the day key). */
    var rewardedWatchedTotal: Int
        get() = AppContext.prefs().getInt("rewarded_watched_total_num", 0)
        set(value) = AppContext.prefs().putValue("rewarded_watched_total_num", value)

    /** Until when the minutes earned by rewarded ads last (adjusted clock, ms). */
    fun getRewardedExpiredTime(): Long = AppContext.prefs().getLong("rewarded_expired_time", 0L)

    val routingMode: String
        get() = AppContext.prefs().getString("use_routing_mode", "smart")

    /** The user's country as first detected. */
    fun getCountryCode(): String = firstCountry
}
