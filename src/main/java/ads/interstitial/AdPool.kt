/*
 * Keeps a queue of banner views for one placement. loadAd suspends while a new banner is
 * requested, and showAd hands the oldest queued banner to a container. A load is skipped when the
 * queue already holds a banner, or when ConditionChecker or AdManager refuses it. Each load that
 * does start also sends an ad_fill_start analytics event and launches fetchStringCoroutine on the
 * IO dispatcher, which writes lastLoadTime and sizeLabel back onto this pool.
 */
package ads.interstitial

import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.AdResultError
import ads.startup.EmptyResult
import ads.startup.FillStartEvent
import android.support.v4.media.session.b_2
import android.view.ViewGroup
import app.ads.bridge.MultiCallback
import app.tasks3.AnalyticsHub
import banner.BannerAdView
import bannersize.BannerSize
import callbacks.FillCallback
import rules.ConditionChecker
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import units.DpMath

class AdPool(defaultStyle: Int) {

    /**
     * showAd always takes index 0, so the banner that has waited longest is shown first.
     */
    val ads = java.util.ArrayList<BannerAdView>()
    var lastAttemptTime: Long = 0L
    var lastLoadTime: Long = 0L
    var requestedId: String = ""
    var displayStyle: Int = 6
    var currentAd: BannerAdView? = null
    var sizeLabel: String = ""

    fun hasAds(): Boolean = ads.isNotEmpty()

    /** [hasAds] under the connected page's name. */
    fun isLoaded(): Boolean = hasAds()

    /**
     * Resumes at once with EmptyResult when a banner is already queued, and with AdResultError
     * when loading is refused. In every other case this block does not resume the continuation
     * itself; it hands it to the FillCallback attached to the new view.
     */
    suspend fun loadAd(force: Int): Any = suspendCancellableCoroutine { continuation ->
        val ready = hasAds()
        if (ready) {
            continuation.resume(EmptyResult)
        } else {
            val allowed = ConditionChecker.canLoad(force)
            if (!allowed || !AdManager.isEnabled) {
                continuation.resume(AdResultError("conditions limit"))
            } else {
                val app = b_2.w()
                val adView = BannerAdView(app)
                val res = b_2.w().resources.displayMetrics
                val heightDp = res.heightPixels / res.density
                val widthDp = res.widthPixels / res.density
                val heightFloat = DpMath.round(heightDp)
                val widthFloat = DpMath.round(widthDp)
                // Large screens get the 728dp-wide size.
                val size = if (heightFloat > 720.0f && widthFloat >= 728.0f) {
                    BannerSize.LEADERBOARD
                } else {
                    BannerSize.STANDARD
                }
                adView.setSize(size)
                adView.setAutoloadEnabled(true)
                adView.setAdListener(FillCallback(this, continuation, force, 11))
                adView.controller.requestLoad(0, null)
                // Cleared on every started load, so no id from an earlier request is left behind.
                requestedId = ""
                val scope = AdManager.scope
                val dispatcher = Dispatchers.IO
                // The IO job is not awaited, so lastLoadTime and sizeLabel may change after loadAd
                // has already suspended or resumed.
                scope.launch(dispatcher) {
                    fetchStringCoroutine(this@AdPool)
                }
                val hub = AnalyticsHub()
                hub.add("ad_fill_start", FillStartEvent(9, 0))
                AnalyticsHub.send(hub)
            }
        }
    }

    /**
     * Does nothing when the queue is empty. A shown banner is removed from the queue, so this pool
     * shows each banner at most once.
     */
    fun showAd(container: ViewGroup, style: Int) {
        val ready = hasAds()
        if (ready) {
            displayStyle = style
            val ad = ads[0]
            currentAd = ad
            ad.setOnImpressionListener(MultiCallback(this, 29))
            ads.removeAt(0)
            container.removeAllViews()
            // Replaces whatever the container held; the banner fills the container's width (-1,
            // MATCH_PARENT) and wraps its own height (-2, WRAP_CONTENT).
            container.addView(ad, ViewGroup.LayoutParams(-1, -2))
            AdLogger.logShow(style, 9)
        }
    }
}
