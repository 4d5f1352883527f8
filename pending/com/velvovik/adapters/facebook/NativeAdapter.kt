package com.velvovik.adapters.facebook

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.BaseNativeAd
import com.velvovik.sdk.nativead.NativeAssets
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import errors.AdError2

class NativeAdapter(request: NativeRequest) : BaseNativeAd(),
        AdLoader, NativeAdListener {

    /**
     * Cleared on the first load outcome, so at most one of loaded or failed reaches the request.
     */
    var pendingRequest: NativeRequest? = request
    val nativeAd: NativeAd

    var mediaView: MediaView? = null

    init {
        request as AdRequestBase
        val context = ServiceLocator.shared.application
        request as NativeAdCallback
        nativeAd = NativeAd(context, request.adUnit)
        nativeAd.apply {
            DecorViewWrapper.configure(this, request)
            // MediaCacheFlag.ALL asks the SDK to cache all media before it reports the load.
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(this@NativeAdapter)
                    .withBid(request.bidPayload)
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withPreloadedIconView(-1, -1)
                    .build()
            )
        }
    }

    override fun createAdChoicesContentView(context: Context): View {
        val view = AdOptionsView(context, nativeAd, null)
        view.setIconSizeDp(15)
        view.setSingleIcon(true)
        return view
    }

    /**
     * Created once and reused, so this view and the one registered in onRenderedInView are the
     * same instance.
     */
    override fun createMediaContentView(context: Context): View {
        var view = mediaView
        if (view == null) {
            view = MediaView(context)
            mediaView = view
        }
        return view
    }

    override fun onAdLoaded(ad: Ad?) {
        // Repeated load events after the first are ignored.
        val request = pendingRequest ?: return
        pendingRequest = null
        val ad = nativeAd
        // If the SDK has already invalidated the ad, it is reported as EXPIRED and no assets are
        // copied.
        if (ad.isAdInvalidated) {
            (request as NativeAdCallback).onAdFailedToLoad(AdError2.EXPIRED)
            return
        }

        setHeadline(ad.adHeadline)
        setAdvertiser(ad.advertiserName)
        setBody(ad.adUntrimmedBodyText)
        setCallToAction(ad.adCallToAction)
        // A missing image or URL becomes a null URI, not an empty one.
        setMediaImageUri(ad.adCoverImage?.url?.let { Uri.parse(it) })
        setIcon(ad.preloadedIconViewDrawable)
        setIconUri(ad.adIcon?.url?.let { Uri.parse(it) })
        setMediaContentAspectRatio(ad.aspectRatio)
        setHasVideoContent(ad.adCreativeType == NativeAd.AdCreativeType.VIDEO)

        (request as NativeAdCallback).onNativeAdLoaded(this)
    }

    override fun onError(ad: Ad?, error: AdError) {
        val request = pendingRequest
        if (request != null) {
            request as NativeAdCallback
            request.onAdFailedToLoad(DecorViewWrapper.convertError(error))
        }
        // Cleared whether or not a request was waiting, so late callbacks stay silent.
        pendingRequest = null

    }

    override fun onAdClicked(ad: Ad?) {
        listener?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        listener?.onAdShowing(this)
    }

    override fun onMediaDownloaded(ad: Ad?) {
        // NOP
    }

    override fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAssets) {
        super.onDetachFromView(view, container, assets)
        // Interaction tracking is released after the base detach runs.
        nativeAd.unregisterView()
    }

    override fun isExpired(): Boolean {
        // Expired if either the base timer or the SDK says so.
        return super.isExpired() || nativeAd.isAdInvalidated
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets, listener: AdListener2
    ) {
        val clickableViews = assets.clickableViews
        // With no clickable views, nothing is registered and no clicks are tracked.
        if (clickableViews.isEmpty()) return

        val context = view.context
        val mediaView = mediaView ?: MediaView(context).also {
            mediaView = it
        }
        // This adds to the assets' own list, so the media view stays in it after registration.
        clickableViews.add(mediaView)
        nativeAd.registerViewForInteraction(view, mediaView, assets.iconView, clickableViews)
    }
}
