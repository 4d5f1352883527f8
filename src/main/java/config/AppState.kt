package config

import app.pages.AppSettings
import app.pages.FeatureFlags

/** The DNS mode (0 auto, 1 local, 2 custom) and whether the VPN is up. */
object AppState {
    @JvmStatic
    fun getDnsType(): Int = AppSettings.dnsSwitch

    val isConnected: Boolean get() = FeatureFlags.isConnected()
}
