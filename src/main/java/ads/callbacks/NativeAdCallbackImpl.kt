/*
 * Answers one native ad load. On a fill it queues the ad in the loader's loadedAds, posts
 * ad_fill_success with the load time, and resumes the waiting continuation with EmptyResult. On a
 * failure it stores the message as the loader's lastError, posts ad_fill_failed, and resumes with
 * an AdResultError carrying that message. Either path ends the suspended load.
 */
package ads.callbacks

import ads.AdError2
import ads.interstitial.NativeAdLoader
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.AdStatusEvent
import ads.startup.EmptyResult
import ads.startup.FillSuccessEvent
import app.AppContext
import app.tasks3.AnalyticsHub
import com.velvovik.internal.content.nativead.NativeAdRenderer
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.nativead.NativeAdContent
import kotlinx.coroutines.CancellableContinuation

/** Queues a loaded native ad in the loader and ends its load; a failure ends it with the message. */
class NativeAdCallbackImpl(
    val loader: NativeAdLoader,
    val adSrc: Int,
    val continuation: CancellableContinuation<AdResult>
) : NativeAdContentCallback {
    override fun onNativeAdLoaded(ad: NativeAdContent) {
        loader.loadedAds.add(ad)
        val content = (ad as NativeAdRenderer).content
        // Seconds since the loader's createdAt, held at 0 if the clock went back; for example,
        // 3400 ms gives 3.4, posted as "3.4".
        val seconds = (System.currentTimeMillis() - loader.createdAt).coerceAtLeast(0) / 1000.0
        AnalyticsHub.post(AnalyticsHub().register("ad_fill_success", FillSuccessEvent(adSrc, content.k_2, content.e.c, String.format("%.1f", seconds))))
        AppContext.resume(continuation, EmptyResult)
    }

    override fun onNativeAdFailedToLoad(error: AdError2) {
        // lastError keeps the message for later readers of the loader.
        loader.lastError = error.message
        AnalyticsHub.post(AnalyticsHub().register("ad_fill_failed", AdStatusEvent(adSrc, error.message, 0)))
        AppContext.resume(continuation, AdResultError(error.message))
    }
}
