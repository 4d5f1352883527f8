/*
 * Turns connectivity callbacks into WifiSecurityChecker runs on NetworkMonitor.handler. It first
 * cancels any check still pending, so only the newest check remains queued. Both paths pass force
 * = false, so the listener hears only of real changes.
 */
package app.wifi.security

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {}
    override fun onLost(network: Network) {
        NetworkMonitor.pendingCheck?.let { NetworkMonitor.handler.removeCallbacks(it) }
        val checker = WifiSecurityChecker(false)
        NetworkMonitor.pendingCheck = checker
        NetworkMonitor.handler.post(checker)
    }
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        NetworkMonitor.pendingCheck?.let { NetworkMonitor.handler.removeCallbacks(it) }
        val checker = WifiSecurityChecker(false)
        NetworkMonitor.pendingCheck = checker
        // Capability changes wait 2 seconds, so a burst of updates collapses into one check. A
        // lost network is checked at once.
        NetworkMonitor.handler.postDelayed(checker, 2_000)
    }
}
