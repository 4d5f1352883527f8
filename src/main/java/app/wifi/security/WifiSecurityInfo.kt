/*
 * Holds the Wi-Fi value reported to the listener. Equality over SSID, raw type (null below API 31)
 * and level drives change detection.
 */
package app.wifi.security

data class WifiSecurityInfo(
    val ssid: String?,
    val rawSecurityType: Int?,
    val level: SecurityLevel
)
