/*
 * Runs as a task posted by the network callbacks and works on NetworkMonitor's shared state: it
 * reads connectivityManager and context, compares against lastTransportType and lastSecurityInfo
 * and updates them, then calls listener. From API 31 the security level comes from the
 * connection's reported type. Earlier releases match the connection to a scan result and classify
 * that result's capability string.
 */
package app.wifi.security

import android.content.pm.PackageManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import compat.ContextCompatUtil

/**
 * Reads the active network's transport and, on Wi-Fi, its security, and reports them to the
 * listener when either changed since the last report, or always when [force] is set.
 */
class WifiSecurityChecker(val force: Boolean) : Runnable {
    override fun run() {
        // Returns without reporting when there is no manager, no active network, no capabilities,
        // or when reading them throws SecurityException.
        val cm = NetworkMonitor.connectivityManager ?: return
        val activeNetwork = cm.activeNetwork ?: return
        val caps = try {
            cm.getNetworkCapabilities(activeNetwork) ?: return
        } catch (_: SecurityException) {
            return
        }

        val transportType = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TransportType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TransportType.CELLULAR
            else -> TransportType.OTHER
        }

        // A network without the internet capability is not reported and leaves the stored state
        // untouched.
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return

        val securityInfo: WifiSecurityInfo? = if (transportType == TransportType.WIFI) {
            val wm = NetworkMonitor.context.applicationContext.getSystemService(WifiManager::class.java)
            val wi: WifiInfo? = wm?.connectionInfo
            // Only a fully associated connection (supplicant state COMPLETED) is examined;
            // otherwise the Wi-Fi info is null.
            val connectedInfo: WifiInfo? = wi?.takeIf { it.supplicantState == SupplicantState.COMPLETED }
            if (connectedInfo == null) {
                null
            } else {
                val ssidRaw: String? = connectedInfo.ssid
                // The SSID is reported wrapped in quotes.
                val ssidFinal: String? = ssidRaw?.removePrefix("\"")?.removeSuffix("\"")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val secType: Int = connectedInfo.currentSecurityType
                    // Any type other than open or unknown counts as SECURE, and the raw type is
                    // kept alongside the level.
                    val level: SecurityLevel = when (secType) {
                        WifiInfo.SECURITY_TYPE_OPEN -> SecurityLevel.OPEN
                        WifiInfo.SECURITY_TYPE_UNKNOWN -> SecurityLevel.UNKNOWN
                        else -> SecurityLevel.SECURE
                    }
                    WifiSecurityInfo(ssidFinal, secType, level)
                } else {
                    // Below API 31, matching by BSSID or scan results requires the fine location
                    // permission. Without it the level is UNKNOWN.
                    val canReadBssid = ContextCompatUtil.checkSelfPermission(
                        NetworkMonitor.context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

                    if (!canReadBssid) {
                        WifiSecurityInfo(ssidFinal, null, SecurityLevel.UNKNOWN)
                    } else {
                        val bssid: String? = connectedInfo.bssid
                        val results = wm?.scanResults.orEmpty()
                        // A case-insensitive BSSID match is tried first. The SSID is used only
                        // when the BSSID is empty and the SSID is not the platform's "<unknown
                        // ssid>" placeholder.
                        val match = when {
                            !bssid.isNullOrEmpty() -> results.firstOrNull { it.BSSID.equals(bssid, true) }
                            !ssidFinal.isNullOrEmpty() && ssidFinal != "<unknown ssid>" -> {
                                results.firstOrNull { it.SSID == ssidFinal }
                            }
                            else -> null
                        }
                        if (match == null) WifiSecurityInfo(ssidFinal, null, SecurityLevel.UNKNOWN)
                        else {
                            val caps = match.capabilities ?: ""
                            // An empty capability string means OPEN. Any listed security keyword
                            // makes it SECURE: "[WPA2-PSK-CCMP][ESS]" is SECURE, while "[ESS]"
                            // alone is OPEN.
                            val level: SecurityLevel = when {
                                caps.isEmpty() -> SecurityLevel.OPEN
                                caps.contains("WEP", true) || caps.contains("PSK", true) ||
                                caps.contains("WPA", true) || caps.contains("EAP", true) ||
                                caps.contains("SAE", true) || caps.contains("OWE", true) ||
                                caps.contains("PASSPOINT", true) || caps.contains("OSEN", true) ||
                                caps.contains("DPP", true) || caps.contains("WAPI", true) -> SecurityLevel.SECURE
                                else -> SecurityLevel.OPEN
                            }
                            WifiSecurityInfo(ssidFinal, null, level)
                        }
                    }
                }
            }
        } else null

        val typeChanged = transportType != NetworkMonitor.lastTransportType
        // Data-class equality means a change in SSID, raw type or level counts as a change.
        val infoChanged = securityInfo != NetworkMonitor.lastSecurityInfo

        if (!force && !typeChanged && !infoChanged) return

        // The new state is stored before the listener runs, so the listener sees NetworkMonitor
        // already updated.
        NetworkMonitor.lastTransportType = transportType
        NetworkMonitor.lastSecurityInfo = securityInfo

        NetworkMonitor.listener?.invoke(transportType, securityInfo)
    }
}
