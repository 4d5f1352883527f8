/*
 * Gets the pay tag within ten seconds, uses it and the stored trial end time to decide whether to
 * watch, then each minute emits the pay tag or the 4K video server list to AppSettings flows,
 * chosen by time of day, the stored VIP expiry and whether the trial countdown runs.
 */
package app.billing

import app.AppContext
import app.billing2.ServerListManager
import app.pages.AppSettings
import java.time.LocalTime
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class PremiumWatcher(
    private val result: Ref.ObjectRef<String>,
    private val owner: BillingViewModel2
) {
    suspend fun run() {
        // If StringWaiter has not finished within ten seconds it is cancelled, and result.element
        // keeps whatever value it held before.
        withTimeoutOrNull(10000L) {
            StringWaiter(result, owner).run()
        }

        val payTag = result.element
        var isVip = payTag == "buy"

        // If trial user, read persisted end timestamp
        if (payTag == "trial") {
            val endTime = AppContext.prefs().getLong("free_premium_hub_end_time", -1L)
            if (endTime != -1L) {
                val nowMs = System.currentTimeMillis()
                // Divides elapsed milliseconds down to whole hours, so isVip holds while fewer
                // than 48 hours have passed since the trial ended; 50 hours gives false.
                val diffMinutes = (nowMs - endTime) / 1000 / 60 / 60
                isVip = diffMinutes < 48
            } else {
                // No trial end recorded yet
                isVip = true
            }
        }

        // isVip is not changed inside the loop, so the loop ends only through the break below or
        // cancellation of the coroutine.
        while (isVip) {
            val now = LocalTime.now()
            val startTime = LocalTime.of(22, 0)
            val endTime = LocalTime.of(7, 0)

            // At 23:30 the first part holds, at 06:59 the second, and at 12:00 neither.
            if ((now.isAfter(startTime) && now.isBefore(LocalTime.MAX) || now.isBefore(endTime))) {
                // Night hours (22:00 - 07:00)
                val currentTime = System.currentTimeMillis() + AppSettings.ntpOffsetMs
                if (AppContext.prefs().getLong("vip_expiration_time", 0L) <= currentTime) {
                    // VIP expired: offer the 4K video server unless the trial countdown is running
                    if (AppSettings.vpnJob?.isActive != true) {
                        notifyPornhubServer(owner)
                    }
                } else {
                    AppSettings.searchQuery.emit(owner.payTag)
                }
            } else if (AppSettings.vpnJob?.isActive != true) {
                // Outside night hours, with no trial countdown running, non-trial tags stop the
                // watcher.
                if (payTag != "trial") break
                if (!BillingViewModel2.isTrialUser() && AppSettings.freePremiumHubTime == -1L) {
                    AppSettings.searchQuery.emit(owner.payTag)
                } else {
                    val currentTime = System.currentTimeMillis() + AppSettings.ntpOffsetMs
                    if (AppContext.prefs().getLong("vip_expiration_time", 0L) <= currentTime) {
                        // VIP expired: offer the 4K video server
                        notifyPornhubServer(owner)
                    } else {
                        AppSettings.searchQuery.emit(owner.payTag)
                    }
                }
            }
            delay(60000)
        }
    }

    /**
     * Emits the server list of the 4K video server, or the pay tag when that server is missing.
     */
    private suspend fun notifyPornhubServer(owner: BillingViewModel2) {
        val countries = ServerListManager.groupVideoServers()
        // Matches the country name case-insensitively; if nothing matches, only the pay tag is
        // emitted.
        val videoServer = countries.keys.firstOrNull { it.country.lowercase() == "pornhub ultra hd (4k)".lowercase() }
        if (videoServer == null) {
            AppSettings.searchQuery.emit(owner.payTag)
        } else {
            val other = countries[videoServer]
            AppSettings.protectState.emit(result.element to other.orEmpty())
        }
    }
}
