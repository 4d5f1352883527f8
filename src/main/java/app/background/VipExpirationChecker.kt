/*
 * Checks whether a VIP period has run out and reacts. It refreshes VIP status, then may stop the
 * box service for the current server. Time is read with the NTP offset added, so device clock skew
 * does not decide expiry.
 */
package app.background

import app.pages.AppSettings
import app.pages.FeatureFlags
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import app.AppContext
import io.nekohasekai.sfa.bg.BoxService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.WebViewInflater

object VipExpirationChecker {
    var enabled = true

    suspend fun checkVipExpiration() {
        if (!FeatureFlags.isEnabled()) return

        val currentTimeMillis = System.currentTimeMillis() + AppSettings.ntpOffsetMs
        val rewardedExpiredTime = WebViewInflater.readLong(0L, AppContext.prefs(), "vip_expiration_time")

        // The refresh runs when the stored expiry has passed or payStatus is "8"; a missing expiry
        // reads as 0 and so counts as expired.
        if (rewardedExpiredTime <= currentTimeMillis || AppSettings.payStatus == "8") {
            withContext(Dispatchers.IO) { VipStatusRefresher.refresh() }

            val server: Server = ServerState.currentServer
            // The time is read again after the refresh and compared with getRewardedExpiredTime,
            // so the stop happens only if that value is still in the past.
            if (server.sType == 2 && !AppSettings.loginFlag.value) {
                val now = System.currentTimeMillis() + AppSettings.ntpOffsetMs
                if (now > AppSettings.getRewardedExpiredTime()) {
                    BoxService.Companion.stop()
                }
            }
        }
    }
}
