package app.activity.actions

import android.os.Bundle

/** Fills a click event's parameters: kind 0 the smart-hop mode off, kind 1 balanced; 2 skip-VPN, 3 VPN-only. */
class SmartHopOption(private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = bundle.putString("type", listOf("off", "balanced", "skipvpn", "vpnonly").getOrElse(kind) { "balanced" })
}
