/*
 * Owns one interstitial ad slot and turns its callback-driven loading into a suspend call. loadAd
 * claims an atomic busy flag and answers at once from the readiness and gating checks. Otherwise
 * it attaches an InterstitialListener holding two FillCallbacks to the held ad and starts the SDK
 * load through startLoad, and those callbacks later resume the waiting coroutine. showAd displays
 * a ready ad and sets the placement and dismissed fields that the listener reads while the ad is
 * on screen.
 */
package ads.interstitial

import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.EmptyResult
import ads.startup.FillStartEvent
import android.app.Activity
import app.tasks3.AnalyticsHub
import app.AppContext
import app.work.data.TypedHolder
import rules.ConditionChecker
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

class InterstitialController(val adType: Int) {

    companion object {
        fun startLoad(controller: InterstitialController) {
            val ad = controller.adHolder.payload as com.velvovik.internal.content.screen.InterstitialScreenAd
            // The start time is written before the SDK load begins, so a fast fill measures from
            // this load and not from a past one.
            controller.loadStartTime = System.currentTimeMillis()
            ad.loadAd(0, android.support.v4.media.session.b_2.w())

            controller.errorMessage = ""
            AnalyticsHub().apply {
                register("ad_fill_start", FillStartEvent(controller.adType, 0))
                AnalyticsHub.post(this)
            }
        }
    }

    /**
     * Picks one label when adType is 3 and the other for any other value; the listener adds it to
     * its show-failed and dismiss log events.
     */
    val title = if (adType == 3) "连接插屏" else "合并插屏"
    var placement = 3
    var dismissed = false
    /**
     * Set when a load is refused because AdManager is disabled.
     */
    var skipped = false
    var loadStartTime = 0L
    var errorMessage = ""
    var sourceLabel = ""
    val adHolder = TypedHolder(23)
    val loading = AtomicBoolean(false)

    fun isReady(): Boolean = (adHolder.payload as com.velvovik.internal.content.screen.InterstitialScreenAd).isReadyToShow

    suspend fun loadAd(placementType: Int): AdResult {
        // A second call made while one is pending gets the "loading" error at once and starts no
        // new request. The finally block clears the flag once this call's suspension ends, whether
        // it ends with a result or by cancellation.
        if (!loading.compareAndSet(false, true)) {
            return AdResultError("loading")
        }
        try {
            return suspendCancellableCoroutine { cont ->
                if (isReady()) {
                    AppContext.resume(cont, EmptyResult)
                } else if (!ConditionChecker.canShow(placementType)) {
                    AppContext.resume(cont, AdResultError("conditions limit"))
                } else if (!AdManager.isEnabled) {
                    skipped = true
                    AppContext.resume(cont, AdResultError("conditions limit"))
                } else if (!isReady()) {
                    val interstitialScreenAd = adHolder.payload as com.velvovik.internal.content.screen.InterstitialScreenAd
                    // Kind 1 resolves a failed load and kind 0 a successful one. Both are bound to
                    // this continuation, so the call stays suspended until the listener reports an
                    // outcome.
                    val listener = InterstitialListener(
                        controller = this,
                        loadFailedCallback = FillCallback(this, cont, 1),
                        shownCallback = FillCallback(this, cont, 0),
                        adType = placementType
                    )
                    (interstitialScreenAd.request as com.velvovik.internal.content.screen.ScreenAdContent).renderer = listener
                    startLoad(this)
                } else {
                    AppContext.resume(cont, AdResultError("conditions limit"))
                }
                cont.invokeOnCancellation(ContinuationCancel(2))
            }
        } finally {
            loading.set(false)
        }
    }

    fun showAd(act: Activity, placementType: Int) {
        if (isReady()) {
            dismissed = false
            placement = placementType
            // Passing no callbacks means events during display never resume a load continuation,
            // while the cleared dismissed flag lets close handling run once for this showing.
            val listener = InterstitialListener(
                controller = this,
                loadFailedCallback = null,
                shownCallback = null,
                adType = placementType
            )
            val interstitialScreenAd = adHolder.payload as com.velvovik.internal.content.screen.InterstitialScreenAd
            (interstitialScreenAd.request as com.velvovik.internal.content.screen.ScreenAdContent).renderer = listener
            interstitialScreenAd.showAd(act, false)
            AdLogger.logShowRequest(placementType, adType)
        }
    }
}
