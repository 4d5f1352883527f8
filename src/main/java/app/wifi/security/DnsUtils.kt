package app.wifi.security

import app.AppContext

/** Which public DNS the config puts first. */
object DnsUtils {
    fun preferGoogleDns(): Boolean = AppContext.prefs().getBoolean("prefer_google_dns", false)
}
