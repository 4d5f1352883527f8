// Stand-in for the CAS mediation SDK: an ad request (NativeAdCallback);
// the network's result goes on to its handler.
package com.velvovik.internal.content.nativead

import ads.AdError2
import com.velvovik.internal.content.AdEventHandlerBase
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.mediation.BaseNativeAd
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.core.InterstitialLoadable
import com.velvovik.mediation.core.LoadResult
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.mediation.api.MediationCallback
import ads.AdSize
import com.velvovik.sdk.AdType

/** The request for one ad of [format] under [casId]; unitId is set when a direct unit is used. */
open class NativeAdCallback(var format: AdType, val casId: String) : AdRequestBase(), NativeRequest, IntegrationAd {
    var flags = 0
    var unitId: String? = null
    val adUnit: String get() = unitId ?: casId
    var handler: AdEventHandlerBase? = null

    /** A fill goes to the handler as filled, otherwise the error as a load failure. */
    fun completeLoad(ad: InterstitialLoadable?, error: AdError2?) {
        loadCallback?.let { if (ad is LoadResult) it.onAdLoaded(this, ad) else it.onLoadFailed(this, error ?: AdError2(0, null)); return }
        val target = handler ?: return
        if (ad is LoadResult) target.onAdFilled(this, ad) else target.reportLoadError(error ?: AdError2(0, null))
    }

    /** A network adapter's outcome: its loaded ad or the load error. */
    var adapterAd: BaseAd? = null
    var loadError: AdError2? = null

    override fun onAdLoaded(ad: BaseAd) {
        adapterAd = ad
    }

    fun onNativeAdLoaded(ad: BaseNativeAd) = onAdLoaded(ad)

    fun onAdFailedToLoad(error: AdError2) {
        loadError = error
    }

    /** A show failure goes to the screen ad's failure report. */
    fun dispatchShowError(handler: AdEventHandlerBase, error: AdError2) {
        (handler as ScreenAd).reportShowFailure(error, null)
    }

    /** A content load's settings: source, price, banner size, ad choices corner, muted media, named flags. */
    var sourceId = 0
    var costPerMille = 0.0
    var bidResponse: String?
        get() = bidPayload
        set(value) { bidPayload = value }
    var adSize: AdSize? = null
    var adChoicesPlacement = 0
    var muted = false
    val params = HashMap<String, Boolean>()
    var loadCallback: MediationCallback? = null

    fun setMute(mute: Boolean) { muted = mute }
    fun setParam(value: Boolean, key: String) { params[key] = value }
    fun setCallback(callback: MediationCallback) { loadCallback = callback }

    /** Loads from the placeholder network; the fill or failure goes to the callback. */
    fun load() = PlaceholderNetwork.load(this, null)

    /** A new request of the same format and unit for a bid's content. */
    fun createCallback() = NativeAdCallback(format, casId)

    fun notifyFailed(error: AdError2) = completeLoad(null, error)

    /** The request's source loads its ad. */
    fun loadSourceAd() = load()

    fun onLoadFailed(error: AdError2) = onAdFailedToLoad(error)

    /** The adapter's loaded ad goes to the callback, or to the handler as a fill; without one the load error. */
    fun notifyLoaded() {
        val ad = adapterAd ?: return notifyFailed(loadError ?: AdError2(3, null))
        loadCallback?.onAdLoaded(this, ad) ?: handler?.onAdFilled(this, ad)
    }

    /** Starts a load whose result goes to [callback]. */
    fun startLoadAd(callback: MediationCallback, extras: Any?) {
        setCallback(callback)
        load()
    }
}
