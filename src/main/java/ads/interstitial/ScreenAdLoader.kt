/*
 * Loads one full-screen ad through a lazily created SDK object and returns the outcome as a
 * suspend result. loadAd refuses overlapping calls and returns early when an ad is ready or
 * conditions block it. Otherwise it installs a ScreenAdListener, with success and failure
 * ScreenAdCallbacks sharing one continuation, before asking the SDK to load. The fields hold state
 * shared with those helpers: fetchedAt for timing, error for the last message and dismissed for
 * the close-once rule.
 */
package ads.interstitial

import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.EmptyResult
import ads.startup.FillStartEvent
import app.tasks3.AnalyticsHub
import com.pack.deeply.words.app.SoApplication
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import rules.ConditionChecker

class ScreenAdLoader {

    /**
     * Built on first use, so the first read of isScreenReady creates it.
     */
    val screen by lazy { com.velvovik.sdk.screen.CASAppOpen(android.support.v4.media.session.b_2.w()) }
    val isScreenReady get() = screen.screenAd.isReadyToShow

    var fetchedAt: Long = 0
    var deferred = false
    val loading = AtomicBoolean(false)
    var source = ""
    var error = ""
    var dismissed = false
    /**
     * Placement type reported by the listener; the value 2 also drives the hot_show_last_time
     * pref.
     */
    var adType: Int = 2
    suspend fun loadAd(placement: Int): AdResult {
        // One load runs at a time; the finally block releases the flag when the suspension ends,
        // whether by resume or cancellation.
        if (!loading.compareAndSet(false, true)) return AdResultError("loading")
        try {
            return suspendCancellableCoroutine<AdResult> { continuation ->
                when {
                    isScreenReady -> continuation.resume(EmptyResult)
                    !ConditionChecker.canShow(placement) -> continuation.resume(AdResultError("conditions limit"))
                    // When ads are disabled, the load is marked deferred before failing, unlike
                    // the conditions check above.
                    !AdManager.isEnabled -> { deferred = true; continuation.resume(AdResultError("conditions limit")) }
                    isScreenReady -> continuation.resume(AdResultError("conditions limit"))
                    else -> {
                        // Both callbacks wrap the same continuation; mode 0 handles loaded content
                        // and mode 1 handles errors.
                        val listener = ScreenAdListener(
                            ScreenAdCallback(this, placement, continuation, 0),
                            ScreenAdCallback(this, placement, continuation, 1),
                            this,
                        )
                        (screen.screenAd.request as com.velvovik.internal.content.screen.ScreenAdContent).renderer = listener
                        val application: SoApplication = android.support.v4.media.session.b_2.w()
                        screen.screenAd.loadAd(0, application)
                        // Sets fetchedAt on the IO dispatcher; ScreenAdCallback measures fill
                        // duration from that value.
                        AdManager.scope.launch(Dispatchers.IO) {
                            ScreenSourceFetcher(this@ScreenAdLoader).fetch()
                        }
                        AnalyticsHub.post(AnalyticsHub().register("ad_fill_start", FillStartEvent(placement, 0)))
                    }
                }
            }
        } finally {
            loading.set(false)
        }
    }

}
