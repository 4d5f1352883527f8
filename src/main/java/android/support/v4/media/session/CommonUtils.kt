package android.support.v4.media.session

import app.AppContext

/** The TUN options the user can set; each defaults to on except the DNS cache. */
object CommonUtils {
    class TunSettings(val hijackDns: Boolean, val strictRoute: Boolean, val sniffOverrideDestination: Boolean, val dnsCacheEnabled: Boolean)

    fun tunSettings(): TunSettings = AppContext.prefs().run {
        TunSettings(getBoolean("tun_hijack_dns", true), getBoolean("tun_strict_route", true),
            getBoolean("tun_sniff_override", true), getBoolean("tun_dns_cache", false))
    }
}
