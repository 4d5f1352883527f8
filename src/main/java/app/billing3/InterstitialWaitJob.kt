package app.billing3

import ads.startup.AdLogger
import ads.startup.AdManager
import app.connection.ui.AdStage
import app.webview.compat.WebViewProviderAdapter
import com.pack.deeply.words.pages.activity.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import rules.ConditionChecker

/** Interstitial flow helper (ads start + completion wait). */
internal class InterstitialWaitJob(
    private val host: HomeFragment,
    private val withDialog: Boolean,
    private val activity: MainActivity
) {

    /** Starts the interstitial flow and waits up to two seconds for the ad. */
    suspend fun CoroutineScope.run() {
        // Each run bumps the shared counter, and a later run changes it again, which ends this
        // run's polling early.
        val requestToken: Long = ++host.lastRefreshTime
        var isReady: Boolean = false

        if (withDialog) {
            val decision: Pair<Boolean, String> = ConditionChecker.evaluate(3)
            isReady = decision.first
            val reason: String = decision.second
            // Telemetry: condition check → decision.
            AdLogger.logEvent(
                3,
                2,
                reason,
                isReady
            )
        }
        if (isReady) {
            AdManager.pendingAdapter = null
            AdManager.pendingAdapter = WebViewProviderAdapter(host, 4)
        }

        val startTimestamp: Long = System.currentTimeMillis()
        delay(1000L)
        val completed: Ref.BooleanRef = Ref.BooleanRef()

        // Without the dialog check isReady stays false, so no ad is shown and the flow completes
        // after the one-second delay.
        if (!isReady) {
            completeWait(completed, host, activity)
        } else if (AdManager.isAdReady()) {
            // Ad already loaded: show it right away.
            AdManager.showPendingAd()
            completeWait(completed, host, activity)
        } else {
            // The deadline counts from before the one-second delay, so polling adds at most about
            // one more second (2000 - 1000 ms).
            val deadlineMs: Long = startTimestamp + 2000L
            var keepWaiting = isActive &&
                requestToken == host.lastRefreshTime &&
                System.currentTimeMillis() < deadlineMs

            if (keepWaiting) {
                // Poll every 100 ms until the ad is ready or the wait is no longer valid.
                while (keepWaiting && !AdManager.isAdReady()) {
                    delay(100L)
                    keepWaiting = isActive &&
                        requestToken == host.lastRefreshTime &&
                        System.currentTimeMillis() < deadlineMs
                }
            }

            // Ad became ready in time
            if (keepWaiting) {
                AdManager.showPendingAd()
                completeWait(completed, host, activity)
            }

            // Ad did not become ready in time
            if (!completed.element) {
                val status = AdManager.currentStatus().message
                val reason = status.ifEmpty { "not ready" }
                // Telemetry: no ad → just proceed.
                AdLogger.logWarning(3, 3, reason)
                completeWait(completed, host, activity)
            }
        }
    }

    companion object {
        fun completeWait(
            completedFlag: Ref.BooleanRef,
            host: HomeFragment,
            activity: MainActivity
        ) {
            // Signal when the ad UX flow ends.
            AdManager.pendingAdapter = null
            // The flag makes the stage change and permission request run at most once, even if
            // called again.
            if (!completedFlag.element) {
                completedFlag.element = true
                AdManager.isAdShowing = false
                AdManager.timeoutJob?.cancel()
                // Mark the connection ad stage.
                host.adController?.c(AdStage.STAGE_2)
                activity.requestNotificationPermission()
            }
        }
    }
}
