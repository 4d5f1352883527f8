/*
 * Request content for screen ads that holds the renderer used by ScreenAd callbacks and completes
 * loading when an interstitial-style ad reports it has loaded.
 */
package com.velvovik.internal.content.screen

import com.bumptech.glide.c_2
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.InterstitialLoadable
import com.velvovik.mediation.core.RequestCallback
import com.velvovik.mediation.core.ScreenLoadCallback
import com.velvovik.sdk.AdType

class ScreenAdContent(format: AdType, casId: String) :
    NativeAdCallback(format, casId), IntegrationAd, RequestCallback, ScreenLoadCallback {

    var renderer: c_2? = null

    /**
     * Flags begin at zero before any checkAndSetFlag call.
     */
    init {
        flags = 0
    }

    override fun onAdLoaded(ad: InterstitialLoadable) {
        completeLoad(ad, null)
    }
}
