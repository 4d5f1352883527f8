/*
 * Loads native ads into a queue and renders them into a caller's container. loadAd suspends behind
 * an atomic guard. It returns at once when an ad is already queued or conditions fail. Otherwise
 * it starts an SDK load through a NativeAdCallbackImpl that holds the continuation. showAd polls
 * the queue, skips expired ads, inflates a layout chosen by adSize and binds the ad's asset views.
 * Whether the label is shown is read once per instance. It decides whether failures reach
 * AdManager.listener and whether a delayed reload follows a show.
 */
package ads.interstitial

import ads.callbacks.NativeAdCallbackImpl
import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.EmptyResult
import ads.startup.FillStartEvent
import app.tasks3.AnalyticsHub
import app.work.data.TypedHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.sdk.nativead.CASMediaView
import com.velvovik.sdk.nativead.CASNativeView
import com.pack.deeply.words.R
import com.pack.deeply.words.app.SoApplication
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import rules.ConditionChecker

class NativeAdLoader(val adSize: Int) {

    /**
     * Holds the view inflated by the most recent showAd; each show replaces it after clearing the
     * container.
     */
    var nativeAdView: CASNativeView? = null

    var lastError: String = ""
    var lastSource: String = ""
    var createdAt: Long = 0

    /**
     * Evaluated on first access and then kept for the life of this loader, so later changes in
     * AdManager are not picked up.
     */
    val labelShown = lazy { AdManager.shouldShowLabel() }
    fun isLabelShown(): Boolean = labelShown.value

    /**
     * FIFO queue of ads; showAd takes from the head with poll, and loadAd starts no new load while
     * it holds anything.
     */
    val loadedAds = LinkedList<com.velvovik.sdk.nativead.NativeAdContent>()
    val hasLoadedAds get() = loadedAds.isNotEmpty()

    /** [hasLoadedAds] as the connected page asks it. */
    fun hasLoadedAds() = hasLoadedAds
    fun hasAd() = hasLoadedAds

    /** The shared ad view on screen, which a closing page releases. */
    val adView get() = AdManager.bannerView
    /**
     * Set while a loadAd call is running, so an overlapping call fails fast with a "loading" error
     * instead of starting a second load.
     */
    val loading = AtomicBoolean(false)
    /**
     * Placement of the last shown ad, overwritten by showAd before binding.
     */
    var placement: Int = 6

    suspend fun loadAd(adSrc: Int): AdResult {
        // compareAndSet lets one caller through; the finally block clears the flag once the
        // suspended call resumes or is cancelled.
        if (!loading.compareAndSet(false, true)) return AdResultError("loading")
        try {
            return suspendCancellableCoroutine<AdResult> { continuation ->
                if (hasLoadedAds) {
                    // An ad is already queued, so no load is made and the caller gets an empty
                    // success.
                    continuation.resume(EmptyResult)
                } else if (!ConditionChecker.canShow(adSrc) || !AdManager.isEnabled || hasLoadedAds) {
                    continuation.resume(AdResultError("conditions limit"))
                } else {
                    // The continuation goes to the callback, so the call stays suspended until
                    // that object resumes it or the coroutine is cancelled.
                    val listener = NativeAdCallbackImpl(this, adSrc, continuation)
                    val application: SoApplication = android.support.v4.media.session.b_2.w()
                    val builder = com.velvovik.internal.content.nativead.CASNativeLoader(application, listener)
                    // Requests a single ad with AdChoices placement 1 and video starting muted.
                    with(builder.options) {
                        adChoicesPlacement = 1
                        startVideoMuted = true
                    }
                    builder.adCount = 1
                    builder.load(0, null)
                    lastSource = ""

                    // Launched on the IO dispatcher without being awaited, so it does not delay
                    // this call's result.
                    AdManager.scope.launch(Dispatchers.IO) {
                        TimedLabelLoader(this@NativeAdLoader).run()
                    }

                    AnalyticsHub.post(AnalyticsHub().register("ad_fill_start", FillStartEvent(adSrc, 0)))
                }
                continuation.invokeOnCancellation { }
            }
        } finally {
            loading.set(false)
        }
    }

    fun showAd(container: ViewGroup, placement: Int) {
        // Show cached ad if available
        if (hasLoadedAds) {
            // poll removes the head even when it turns out to be expired, so each recursive call
            // below shrinks the queue.
            val renderer = loadedAds.poll()
            if (renderer != null) {
                renderer as com.velvovik.internal.content.nativead.NativeAdRenderer

                // Check if ad is expired
                if (renderer.content.isExpired()) {
                    if (!isLabelShown()) {
                        AdManager.logEvent("native_expired")
                        AdManager.listener?.onFailed("expired")
                    }
                    // Retries with the next queued ad. With two expired ads and one fresh ad, the
                    // third call shows the fresh one. With only expired ads, the last call reaches
                    // the not-ready branch.
                    showAd(container, placement)
                    return
                }

                this.placement = placement

                // Impression events for this ad go to a TypedHolder built around this loader.
                renderer.impressionListener = TypedHolder(this, 12)

                // Example: adSize 6 or 7 gives the small banner layout, 11 the big banner, and any
                // other value, such as 3, the full layout.
                val layoutRes = when (adSize) {
                    6, 7 -> R.layout.ad_native_banner_small_cas
                    11 -> R.layout.ad_native_banner_big_cas
                    else -> R.layout.ad_native_full_cas
                }

                nativeAdView = LayoutInflater.from(container.context)
                    .inflate(layoutRes, container, false)
                    .findViewById(R.id.cas)
                container.removeAllViews()
                container.addView(nativeAdView)

                // Each asset view is looked up in the inflated layout and assigned before
                // setNativeAd is called; the label view is bound only when the label is shown.
                nativeAdView!!.apply {
                    findViewById<CASMediaView>(R.id.ad_media_view).also {
                        mediaView = it
                    }
                    findViewById<TextView>(R.id.ad_headline).also {
                        headlineView = it
                    }
                    if (isLabelShown()) {
                        findViewById<TextView>(R.id.ad_label).also {
                            adLabelView = it
                        }
                    }
                    findViewById<ImageView>(R.id.ad_icon).also {
                        iconView = it
                    }
                    findViewById<TextView>(R.id.ad_body).also {
                        bodyView = it
                    }
                    findViewById<Button>(R.id.ad_call_to_action).also {
                        callToActionView = it
                    }
                    findViewById<View>(R.id.ad_star_rating).also {
                        starRatingView = it
                    }
                    setNativeAd(renderer)
                }

                AdLogger.nativeShown(placement, adSize)

                // Schedules a delayed reload on the main dispatcher only once the queue is
                // drained, with the label shown, ads enabled and no premium.
                if (isLabelShown() && AdManager.isEnabled && !AdManager.isPremium() && !hasLoadedAds) {
                    AdManager.scope.launch(Dispatchers.Main) {
                        DelayedReloadCoroutine(this@NativeAdLoader).run()
                    }
                }
            } else {
                // Reached when the queue reported content but poll still returned null.
                AdLogger.failed(placement, placement, "not ready")
                if (!isLabelShown()) {
                    AdManager.logEvent("native_not_ready")
                    AdManager.listener?.onFailed("not ready")
                    AdManager.listener?.onClosed()
                    AdManager.listener = null
                }
            }
        } else {
            // No ad is queued. The failure is logged, and with the label off the listener is told
            // failed and closed and then cleared, so it is not notified again.
            AdLogger.failed(placement, placement, "not ready")
            if (!isLabelShown()) {
                AdManager.logEvent("native_not_ready")
                AdManager.listener?.onFailed("not ready")
                AdManager.listener?.onClosed()
                AdManager.listener = null
            }
        }
    }
}
