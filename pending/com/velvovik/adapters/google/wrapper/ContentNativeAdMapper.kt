package com.velvovik.adapters.google.wrapper

import android.app.Application

import com.google.android.gms.ads.mediation.NativeAdMapper

import com.velvovik.mediation.MediationNativeAdContent

internal class ContentNativeAdMapper(context: Application, wrapper: BridgeAd) : NativeAdMapper() {

    init {
        // The cast throws ClassCastException when the loaded ad is not native content, so this
        // mapper is only for native results.
        val ad = wrapper.mediationAd as MediationNativeAdContent
        ad.headline?.let { setHeadline(it) }
        ad.advertiser?.let { advertiser = it }
        ad.body?.let { body = it }
        ad.callToAction?.let { callToAction = it }
        ad.price?.let { price = it }
        ad.starRating?.let { starRating = it.toDouble() }
        ad.store?.let { store = it }

        // The icon is set when either the drawable or the URI exists; a missing one is passed as
        // null.
        if (ad.iconUri != null || ad.icon != null) {
            icon = NativeAdImage(ad.icon, ad.iconUri)
        }
        // The wrapped ad reports its own clicks and impressions, so the mapper must not record
        // them again.
        setOverrideClickHandling(true)
        setOverrideImpressionRecording(true)

        mediaContentAspectRatio = ad.mediaContentAspectRatio
        hasVideoContent = ad.hasVideoContent

        ad.createMediaContentView(context)?.let { mediaView = it }
    }
}
