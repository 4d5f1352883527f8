package app.pages

import app.AppContext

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

    val ntpOffsetMs: Long
        get() = AppContext.prefs().getLong("ntp_offset_ms", 0L)

    @JvmStatic
    var firstCountry: String
        get() = AppContext.prefs().getString("first_country_223", "")
        set(value) {
            AppContext.prefs().putString("first_country_223", value)
        }

    val paySwitchStatus: String
        get() = AppContext.prefs().getString("pay_status", "")
}
