// Stand-in for the CAS mediation SDK: the integration checks (IntegrationInfo,
// IntegrationRegistry) and the callback of an integration load (IntegrationCallback).
package com.velvovik.internal.integration

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.api.MediationCallback
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult

class IntegrationInfo(val network: String, val ready: Boolean)

/** Keeps the latest integration info per network. */
class IntegrationRegistry {
    val infos = HashMap<String, IntegrationInfo>()

    fun notifyInternal(info: IntegrationInfo) {
        infos[info.network] = info
    }
}

/** The result of [loader]'s integration load: the fill or the error. */
class IntegrationCallback(val loader: IntegrationAd) : MediationCallback {
    var loaded: LoadResult? = null
    var error: AdError2? = null

    override fun getLogTag() = "Integration"
    override fun onAdLoaded(request: IntegrationAd, ad: LoadResult) { loaded = ad }
    override fun onLoaderReady(request: NativeAdCallback, adLoader: AdLoader) {}
    override fun onLoadFailed(request: IntegrationAd, error: AdError2) { this.error = error }
}
