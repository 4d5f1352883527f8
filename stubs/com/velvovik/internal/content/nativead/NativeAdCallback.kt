// Stand-in for the CAS mediation SDK (renamed com.velvovik): an ad request (NativeAdCallback);
// the network's result goes on to its handler.
package com.velvovik.internal.content.nativead

import ads.AdError2
import com.velvovik.internal.content.AdEventHandlerBase
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.mediation.core.BaseRequest
import com.velvovik.mediation.core.InterstitialLoadable
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType

/** The request for one ad of [format] under [casId]; unitId is set when a direct unit is used. */
open class NativeAdCallback(var format: AdType, val casId: String) : BaseRequest() {
    var flags = 0
    var unitId: String? = null
    val adUnit: String get() = unitId ?: casId
    var handler: AdEventHandlerBase? = null

    /** A fill goes to the handler as filled, otherwise the error as a load failure. */
    fun completeLoad(ad: InterstitialLoadable?, error: AdError2?) {
        val target = handler ?: return
        if (ad is LoadResult) target.onAdFilled(this, ad) else target.reportLoadError(error ?: AdError2(0, null))
    }

    /** A show failure goes to the screen ad's failure report. */
    fun dispatchShowError(handler: AdEventHandlerBase, error: AdError2) {
        (handler as ScreenAd).reportShowFailure(error, null)
    }
}
