/*
 * Bridges a banner load to a suspended caller. Each outcome posts one analytics event and then
 * resumes the held continuation: EmptyResult on fill, or AdResultError carrying the error message
 * on failure. A filled view joins the pool's ads, and the time since the pool's last load is
 * reported.
 */
package callbacks

import ads.AdError2
import ads.interstitial.AdPool
import ads.startup.AdResultError
import ads.startup.AdStatusEvent
import ads.startup.EmptyResult
import ads.startup.FillSuccessEvent
import app.AppContext
import app.tasks3.AnalyticsHub
import banner.AdViewListener
import banner.BannerAdView
import kotlinx.coroutines.CancellableContinuation

/** The banner pool's load listener: a filled view joins the pool, a failure resumes with its message. */
class FillCallback(
    private val pool: AdPool,
    private val continuation: CancellableContinuation<Any>,
    private val placement: Int,
    private val kind: Int,
) : AdViewListener {
    override fun onAdViewLoaded(view: BannerAdView) {
        // The membership check keeps a view that reports a second load from being pooled twice.
        if (view !in pool.ads) pool.ads.add(view)
        // Clamped at zero and shown in seconds with one decimal in the default locale; 2345 ms
        // gives 2.3.
        val seconds = String.format("%.1f", (System.currentTimeMillis() - pool.lastLoadTime).coerceAtLeast(0) / 1000.0)
        // Missing ad details fall back to 0.0 and an empty string.
        AnalyticsHub.post(AnalyticsHub().register("ad_fill_success", FillSuccessEvent(placement, view.ad?.k_2 ?: 0.0, view.ad?.e?.c ?: "", seconds)))
        AppContext.resume(continuation, EmptyResult)
    }

    override fun onAdViewFailed(view: BannerAdView, error: AdError2) {
        // The failure event always carries 0 as its last value.
        AnalyticsHub.post(AnalyticsHub().register("ad_fill_failed", AdStatusEvent(placement, error.message, 0)))
        AppContext.resume(continuation, AdResultError(error.message))
    }
}
