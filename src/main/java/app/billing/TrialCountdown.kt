/*
 * Logs a trial-start event, then counts the owner's trialRemaining down by one second per tick and
 * emits it as mm:ss. On reaching zero it stops BoxService and stores a zero remaining time plus
 * the end timestamp. If FeatureFlags turns off first, it emits -2 and saves the milliseconds left.
 */
package app.billing

import app.AppContext
import app.pages.AppSettings as ApiClient
import app.pages.FeatureFlags
import app.tasks3.AnalyticsHub
import io.nekohasekai.sfa.bg.BoxService
import kotlinx.coroutines.delay

/** Trial countdown: ticks the 30-minute timer and cancels tunnel when it hits zero. */
class TrialCountdown(private val owner: BillingViewModel2){
    suspend fun run() {
        // Analytics: trial started
        val event = AnalyticsHub()
        event.register("ph_trial_start", null)
        AnalyticsHub.flush(event)
        
        // A stored value of -1 means no saved time, so the count starts from 1,800,000 ms.
        owner.trialRemaining = if (ApiClient.getFreePremiumHubTime() == -1L) 1_800_000L else ApiClient.getFreePremiumHubTime() // 30 minutes in ms
        while (owner.trialRemaining != 0L && FeatureFlags.isEnabled()) {
            owner.trialRemaining -= 1000
            val minutes = owner.trialRemaining / 60000
            val seconds = (owner.trialRemaining / 1000) % 60
            // After the first tick, 1,800,000 becomes 1,799,000, which gives 29 minutes and 59
            // seconds, so "29:59" is emitted.
            val formatted = String.format("%02d:%02d", minutes, seconds)
            ApiClient.searchQuery.emit(formatted)
            delay(1000)
        }
        // A nonzero remainder means FeatureFlags ended the loop, so the time left is saved for the
        // next run.
        if (owner.trialRemaining != 0L) {
            ApiClient.searchQuery.emit("-2")
            AppContext.preferences().putLong("free_premium_hub_time", owner.trialRemaining)
        } else {
            ApiClient.searchQuery.emit("0")
            BoxService.stop()
            AppContext.preferences().putLong("free_premium_hub_time", 0)
            // Save the trial end timestamp
            AppContext.preferences().putLong("free_premium_hub_end_time", System.currentTimeMillis())
        }
    }
}
