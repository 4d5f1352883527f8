// Stand-in for the CAS mediation SDK: the callback of a request's load (MediationCallback).
package com.velvovik.mediation.api

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult

interface MediationCallback {
    fun getLogTag(): String
    fun onAdLoaded(request: IntegrationAd, ad: LoadResult)
    fun onLoaderReady(request: NativeAdCallback, adLoader: AdLoader)
    fun onLoadFailed(request: IntegrationAd, error: AdError2)
}
