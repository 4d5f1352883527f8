/*
 * Bridges one MAX ad unit's load request into the mediation content pipeline and reports the
 * result back through a MaxTranslator. loadAd records the translator, creates or reuses a
 * NativeAdCallback, configures it from MAX's local extras and starts the load with this bridge as
 * its callback. onAdLoaded then drops results below the translator's floor, chains a second
 * content load for bidding results, or hands a finished ad to the translator. onLoadFailed maps
 * error codes to MaxAdapterError. A ReentrantLock guards translator, contentAd and loadedAd, and
 * it is released before the translator is notified or a load is started.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.b_2
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.room.O_2
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.main.AdapterRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.bidding.BiddingAdImpl
import com.velvovik.mediation.api.MediationCallback
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.BiddingAd
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import ads.AdError2
import ads.AdSize
import java.util.Objects
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Class for bridging an ad load request from MAX.
 */
internal class AppLovinMaxBridge : MediationCallback {

    /**
     * Guards translator, contentAd and loadedAd, which are read and replaced both by the load
     * entry point and by the asynchronous load callbacks.
     */
    private val lock = ReentrantLock()

    /**
     * Receives the final ad or error. It is set to null once an error is reported or a result
     * falls below the floor, so later callbacks no longer report to it.
     */
    var translator: MaxTranslator? = null

    /**
     * Content request in flight or finished for this bridge; while it is non-null, loadAd reuses
     * it instead of starting another load.
     */
    var contentAd: NativeAdCallback? = null
    /**
     * Result held until it is forwarded to the translator; a bidding result is cleared once its
     * content load is chained. MaxAdapterUtils.takeWinnerAd reads it to report a loss or destroy
     * it.
     */
    var loadedAd: LoadResult? = null
    /**
     * The renamed JVM getter avoids a clash with the explicit getLoadError below, which adds a
     * check before returning this value.
     */
    @get:JvmName("getStoredLoadError")
    var loadError: MaxAdapterError? = null

    /**
     * Set by MaxAdapterUtils.takeWinnerAd when a losing non-bidding ad is kept for reuse; a second
     * loss destroys that ad.
     */
    var adRetained = false

    override fun getLogTag() = translator?.logTag ?: "Bridge"

    /**
     * Returns INTERNAL_ERROR when the translator already holds a loaded ad, so a repeated load is
     * refused. Otherwise it returns the last error stored by onLoadFailed, or null.
     */
    fun getLoadError(): MaxAdapterError? = lock.withLock {
        if (translator?.loadedAd != null) {
            if (ServiceLocator.isDebug()) {
                O_2.f(this, "(D) Skip load with ad already applied in bridge", 3)
            }
            MaxAdapterError.INTERNAL_ERROR
        } else {
            loadError
        }
    }

    /**
     * The floor is read from the third-party placement id. A plain parse is tried first, then a
     * parse with the comma replaced, so "1,5" gives 1.5. Returns null when neither parses.
     */
    fun parseFloor(params: MaxAdapterResponseParameters): Double? {
        val floorText = params.thirdPartyAdPlacementId
        try {
            return floorText.toDouble()
        } catch (e: Throwable) { }
        try {
            return floorText.replace(',', '.').toDouble()
        } catch (e: Throwable) { }
        O_2.f(this, "Skip load with invalid floor: $floorText", 5)
        return null
    }

    /**
     * When a content request already exists, a stored result is replayed to the new translator and
     * no new load starts. A result that is still pending reaches the newly set translator through
     * onAdLoaded.
     */
    fun loadAd(context: Context, translator: MaxTranslator, params: MaxAdapterResponseParameters) {
        lock.lock()
        this.translator = translator
        val currentAd = contentAd
        if (currentAd != null) {
            val loadedAd = this.loadedAd
            lock.unlock()
            if (loadedAd != null) {
                onAdLoaded(currentAd, loadedAd)
            }
            return
        }
        // Content is created and published under the lock, so a concurrent loadAd sees it and
        // takes the reuse branch.
        val content = AdapterRegistry.create(translator.format)
        contentAd = content
        b_2.g0()
        lock.unlock()

        params.adUnitId
        params.thirdPartyAdPlacementId
        params.bidResponse?.let { it.take(50) }
        Objects.toString(BundleUtils.toJSONObject(params.serverParameters))
        if (params.localExtraParameters.isNotEmpty()) {
            JSONObject(params.localExtraParameters).toString()
        }

        content.sourceId = 33

        // with_waterfall defaults to 1; any other value limits the request to bids only.
        if (params.customParameters.getInt("with_waterfall", 1) != 1) {
            content.setParam(true, "cas_mediation_bid_only")
        }

        // Banner size precedence: adaptive width with a max height, then adaptive width alone
        // sized from screen metrics, then a fixed size id (1 leaderboard, 2 medium rectangle,
        // anything else or missing the standard banner).
        if (translator.format.isBanner) {
            val localExtraParameters = params.localExtraParameters
            val adaptiveBanner = localExtraParameters?.get("adaptive_banner_width") as? Int
            if (adaptiveBanner != null && adaptiveBanner > 0) {
                val maxHeight = localExtraParameters["inline_adaptive_banner_max_height"] as? Int
                if (maxHeight != null && maxHeight > 0) {
                    content.adSize = b_2.y(adaptiveBanner, maxHeight)
                } else {
                    content.adSize = calculateBannerSize(context, adaptiveBanner)
                }
            } else {
                when (localExtraParameters?.get("cas_banner_size_id") as? Int ?: 0) {
                    1 -> AdSize.LEADERBOARD
                    2 -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }.let { content.adSize = it }
            }
        } else if (translator.format == AdType.NATIVE) {
            val localExtraParameters = params.localExtraParameters
            (localExtraParameters?.get("admob_ad_choices_placement") as? Int)?.let {
                content.adChoicesPlacement = it
            }
            (localExtraParameters?.get("cas_mute") as? Boolean)?.let {
                content.setMute(it)
            }
        }
        // The callback is attached only after every parameter is set, and load runs outside the
        // lock.
        content.setCallback(this)
        content.load()
    }

    /**
     * Derives an adaptive height from the width in dp. For width 400 the standard-banner scale
     * gives round(50*400/320)=63. On a 640 dp tall screen the cap is min(90, 96)=90, so the result
     * is 400x63. Heights are always kept between 50 and the cap.
     */
    private fun calculateBannerSize(context: Context, width: Int): AdSize {
        var adWidth = width
        var appContext = context.applicationContext ?: context

        // A negative width falls back to the full screen width in dp; otherwise widths below 320
        // are raised to 320.
        if (adWidth < 0) {
            // Attempt to retrieve ad width from context
            val windowManager = if (appContext is Activity) appContext.windowManager
            else appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            adWidth = (metrics.widthPixels / metrics.density).roundToInt()
        } else {
            // Ensure valid banner width if publisher provided value
            adWidth = max(adWidth, 320)
        }

        // Calculate device screen height
        var screenHeight = 0f
        val resources = (appContext.applicationContext ?: appContext).resources
        if (resources != null && resources.displayMetrics != null && resources.configuration != null) {
            val displayMetrics = resources.displayMetrics
            screenHeight = displayMetrics.heightPixels / displayMetrics.density
        }

        // Without a screen height keep the 50 dp height
        return if (screenHeight == 0f) AdSize(adWidth, 50, 2)
        else {
            // The cap is 15% of screen height, never above 90. Widths 633 to 655 use a fixed 81
            // and widths 433 to 526 a fixed 68 between the scaled bands.
            val maxHeight = min(90, (0.15f * screenHeight).roundToInt())
            val closestHeight = when {
                adWidth > 655 -> (90 * (adWidth / 728f)).roundToInt() // Scaled from leaderboard (728 x 90)
                adWidth > 632 -> 81
                adWidth > 526 -> (60f * (adWidth / 468f)).roundToInt() // Scaled from full banner (468 x 60)
                adWidth > 432 -> 68
                else -> (50 * (adWidth / 320f)).roundToInt() // Scaled from standard banner (320 x 50)
            }

            // Constrains size to between 50~90 dp height
            AdSize(adWidth, max(min(closestHeight, maxHeight), 50), 2)
        }
    }

    /**
     * With no translator the result stays in loadedAd for takeWinnerAd or a later loadAd to pick
     * up. A result whose costPerMille is below the floor clears the translator and is reported as
     * NO_FILL.
     */
    override fun onAdLoaded(request: IntegrationAd, ad: LoadResult) {
        lock.lock()
        loadedAd = ad
        val translator = translator
        if (translator != null) {
            if (ad.costPerMille < translator.floor) {
                this.translator = null
                lock.unlock()
                if (ServiceLocator.isDebug()) {
                    O_2.f(translator, "(D) Skip load ad bellow floor: " + translator.floor, 2)
                }
                translator.reportError(MaxAdapterError.NO_FILL)
                return
            }

            // A bid carries only a price. Its content is loaded through a fresh callback, made
            // from the bid source for BiddingAdImpl or from the original request otherwise. The
            // callback carries the bid's source, unit, price and response, and it becomes the
            // current contentAd, so its own onAdLoaded returns here.
            if (ad is BiddingAd) {
                loadedAd = null
                val content: NativeAdCallback = if (ad is BiddingAdImpl) {
                    ad.source.createCallback()
                } else (request as NativeAdCallback).createCallback()
                content.sourceId = ad.sourceId
                content.unitId = ad.unitId
                content.costPerMille = ad.costPerMille
                content.bidResponse = ad.bidResponse
                content.setCallback(this)
                this.contentAd = content
                lock.unlock()
                if (ServiceLocator.isDebug()) {
                    O_2.f(translator, "(D) Select loaded bid and try load ad content", 3)
                }
                try {
                    ad.loadContent(content, 0.001, 5)
                } catch (e: Throwable) {
                    // Nothing is reported if another callback has already released the translator
                    // or a newer load has replaced this content.
                    lock.lock()
                    val current = this.translator.takeIf { this.contentAd === content }
                    if (current != null) {
                        this.contentAd = null
                        this.translator = null
                    }
                    lock.unlock()
                    if (current == null) return
                    O_2.f(current, "Load ad content failed " + Log.getStackTraceString(e), 5)
                    current.reportError(MaxAdapterError.INTERNAL_ERROR)
                }
            } else {
                // The finished ad moves to the translator and the bridge's own references are
                // cleared. takeWinnerAd then finds it through translator.loadedAd, and
                // getLoadError refuses further loads.
                translator.loadedAd = ad
                loadedAd = null
                this.contentAd = null
                if (!MaxAdapterUtils.debugEnabled) {
                    MaxAdapterUtils.sdk?.let {
                        b_2.d0("saf", "", it)
                        b_2.d0("saui", "", it)
                    }
                }
                lock.unlock()
                if (ServiceLocator.isDebug() && O_2.t(translator, 3)) {
                    O_2.f(translator, "${ad.sourceName}: (D) Loaded ad content", 3)
                }
                translator.notifyLoaded(request, ad)
            }
        } else {
            lock.unlock()
            if (ServiceLocator.isDebug()) O_2.f(this, "(D) Ad loaded but bridge is null", 5)
        }
    }

    override fun onLoaderReady(request: NativeAdCallback, adLoader: AdLoader) {
    }

    /**
     * Maps codes 1, 3, 8 and 9 to expired, no fill, timeout and no connection. Code 10 and any
     * other code keep the code and message. The error is stored for getLoadError, and the
     * translator and content are released so a later loadAd starts fresh.
     */
    override fun onLoadFailed(request: IntegrationAd, error: AdError2) {
        val code = error.code
        val maxError = when (code) {
            1 -> MaxAdapterError.AD_EXPIRED
            3 -> MaxAdapterError.NO_FILL
            8 -> MaxAdapterError.TIMEOUT
            9 -> MaxAdapterError.NO_CONNECTION
            10 -> MaxAdapterError(MaxAdapterError.INVALID_CONFIGURATION, code, error.message)
            else -> MaxAdapterError(MaxAdapterError.INTERNAL_ERROR, code, error.message)
        }
        lock.lock()
        loadError = maxError
        contentAd = null
        val translator = translator
        this.translator = null
        lock.unlock()
        translator?.reportError(maxError)
    }
}
