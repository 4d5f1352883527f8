/*
 * Waits out the VIP time left, rechecks the stored expiration and, if it has passed, runs a
 * bounded ad-loading loop before reporting the connection lost.
 */
package app.background

import ads.startup.AdManager
import app.pages.AppSettings
import app.pages.FeatureFlags
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.WebViewInflater

suspend fun VipExpirationJob() {
    // 按检查间隔等待 lastStartTime 耗尽
    var tempLast = DisconnectHelper.lastStartTime
    // Counts a local copy down in checkInterval steps, so the wait can overshoot by up to one
    // step: 12000 ms takes three 5 s delays, 15 s in all.
    while (tempLast > 0) {
        if (!FeatureFlags.isEnabled()) return
        delay(DisconnectHelper.checkInterval)
        tempLast -= DisconnectHelper.checkInterval
    }
    val time = System.currentTimeMillis() + AppSettings.ntpOffsetMs
    val vip = WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time")
    // A renewal made during the wait shows up here, and the watch is dismantled instead of
    // disconnecting.
    if (vip > time) {
        DisconnectHelper.vipJob?.cancel()
        DisconnectHelper.lastStartTime = 0
        DisconnectHelper.reconnectJob?.cancel()
        return
    }
    if (DisconnectHelper.reconnectJob?.isActive == true) {
        return
    }
    var i = 0
    // Each round notifies as soon as both ads are ready; otherwise it starts loads for the missing
    // ones as child coroutines and waits. After retryCount rounds it notifies regardless.
    DisconnectHelper.reconnectJob = DisconnectHelper.scope.launch(Dispatchers.Main) {
        while (i < DisconnectHelper.retryCount) {
            if (!FeatureFlags.isEnabled()) return@launch
            if (AdManager.isScreenAdReady() && AdManager.getInterstitial().isReady()) {
                DisconnectHelper.notifyConnectionLost()
                return@launch
            }
            if (!AdManager.isScreenAdReady()) {
                launch {
                    AdManager.getScreenLoader().loadAd(2)
                }
            }
            if (!AdManager.getInterstitial().isReady()) {
                launch {
                    AdManager.getInterstitial().loadAd(3)
                }
            }
            delay(DisconnectHelper.reconnectDelay)
            i++
        }
        DisconnectHelper.notifyConnectionLost()
    }
}
