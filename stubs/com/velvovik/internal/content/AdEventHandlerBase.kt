// Stand-in for the CAS mediation SDK: the base of an ad's handler (AdEventHandlerBase);
// loads through the placeholder network and takes that ad's events.
package com.velvovik.internal.content

import android.content.Context
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.content.screen.ScreenAdContent
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.mediation.core.BaseRequest
import com.velvovik.mediation.core.LoadResult
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.sdk.AdType

/** Handles one [request]: the ready fill (loadedAd), its content (impression) and the app's impression listener. */
abstract class AdEventHandlerBase(val parent: Any?, val request: NativeAdCallback) {
    var loadedAd: LoadResult? = null
    var impression: AdContent? = null
    var listener: com.velvovik.sdk.OnAdImpressionListener? = null
    var autoload = false
    var loadType = 0

    init {
        request.handler = this
    }

    /** Asks the mediation for a fill of the request's format. */
    open fun loadAd(type: Int, context: Context?) {
        loadType = type
        val main = MainAdAdapter.main
        attachAdapter(main)
        switchFormat(request.format)
        PlaceholderNetwork.load(request, createDirectMediation(main.session.config as MainAdConfig)?.name)
    }

    open fun attachAdapter(mainAdapter: MainAdAdapter) {}

    open fun switchFormat(format: AdType) {
        request.format = format
    }

    open fun createDirectMediation(config: MainAdConfig): MediationSource? = null

    /** A fill becomes the ready ad and its content. */
    open fun onAdFilled(request: BaseRequest, ad: LoadResult) {
        loadedAd = ad
        impression = AdContent(ad.format, ad)
        onAdReady(ad)
    }

    fun reportLoadError(error: ads.AdError2) = onLoadFailed(error)

    open fun onLoadFailed(error: ads.AdError2) {}
    open fun onAdReady(ad: LoadResult) {}
    open fun onAdClicked(ad: LoadResult) {}
    open fun onAdPaid(ad: LoadResult) {}
    open fun onImpressionRecorded(impression: AdContent) {}
    fun onAdImpression(impression: AdContent) = onImpressionRecorded(impression)
    open fun onAdShown(ad: LoadResult) {}
    open fun onAdDisplayFailed(ad: LoadResult, error: ads.AdError2) {}
    open fun onAdCompleted(ad: LoadResult) {}
    open fun onShowError(error: ads.AdError2) = request.dispatchShowError(this, error)
    open fun getWaitTime(): Int = com.velvovik.internal.services.ServiceLocator.getMinWaitTime()

    /** The shown ad is used up. */
    open fun release(justHide: Boolean) {
        loadedAd = null
    }

    /** The app's show callback. */
    fun findListener(): com.bumptech.glide.c_2? = (request as? ScreenAdContent)?.renderer

    /** The paid event of [ad] reaches the impression listener. */
    fun callbackLoad(ad: LoadResult) {
        impression?.let { onImpressionRecorded(it) }
    }
}
