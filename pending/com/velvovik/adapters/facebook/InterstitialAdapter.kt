package com.velvovik.adapters.facebook

import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BaseRequest
import com.velvovik.mediation.core.InterstitialLoadable
import com.velvovik.mediation.core.LoadCallback
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import errors.AdError2

/**
 * The request is kept only until the first load outcome. It is then cleared, so it hears exactly
 * one of onAdLoaded or onError.
 */
class InterstitialAdapter(request: BaseRequest) : BaseAd(), InterstitialLoadable, AdLoader, InterstitialAdListener {

    val ad: InterstitialAd

    var request: BaseRequest? = request

    /**
     * Loading starts as soon as the adapter is built, with this adapter as the SDK listener.
     */
    init {
        request as AdRequestBase
        val context = ServiceLocator.shared.application
        request as NativeAdCallback
        ad = InterstitialAd(context, request.adUnit)
        ad.apply {
            DecorViewWrapper.configure(this, request)
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(this@InterstitialAdapter)
                    .withBid(request.bidPayload)
                    .build()
            )
        }
    }

    override fun onAdLoaded(ad: Ad?) {
        val request: LoadCallback? = request
        request?.onAdLoaded(this)
        // Cleared after the callback so later load events notify no one.
        this.request = null
    }

    override fun onError(ad: Ad, error: AdError) {
        val request = request
        if (request != null) {
            request as NativeAdCallback
            request.onAdFailedToLoad(DecorViewWrapper.convertError(error))
        }
        this.request = null

    }

    override fun showScreen(listener: AdListener2) {
        // An invalidated ad is reported as an EXPIRED show failure and is never shown.
        if (ad.isAdInvalidated) {
            listener.onAdFailedWhenShow(AdError2.EXPIRED, this)
        } else {
            ad.show()
        }
    }

    override fun onAdClicked(ad: Ad?) {
        listener?.onAdClicked(this)
    }

    /**
     * The SDK's impression log is what signals onAdShowing.
     */
    override fun onLoggingImpression(ad: Ad?) {
        listener?.onAdShowing(this)
    }

    override fun destroy() {
        // Base cleanup runs before the SDK ad is destroyed.
        super.destroy()
        ad.destroy()
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        listener?.onAdHidden(this)
    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        listener?.onAdShown(this)
    }
}
