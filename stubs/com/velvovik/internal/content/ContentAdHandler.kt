// Stand-in for the CAS mediation SDK: a content ad unit's request handler
// (ContentAdHandler), a load error with its cause (AdException), and the ad event handler under its
// interface name (AdEventHandler).
package com.velvovik.internal.content

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdCallback

/** Sends [request] for the [unit]'s network; an ad-inspector request is marked so. */
class ContentAdHandler(val request: NativeAdCallback, val unit: AdUnit, val ad: Settings = Settings(false)) {
    class AdUnit(val networkId: Int)
    class Settings(val isAdInspector: Boolean)

    fun sendRequest(inspector: Boolean) {
        request.setParam(inspector, "ad_inspector")
        request.load()
    }

    fun onAdFailedToLoad(error: AdError2) = request.notifyFailed(error)
}

/** An internal error (code 0) caused by [cause]. */
class AdException(message: String, val cause: Throwable) : AdError2(0, "$message: $cause")

typealias AdEventHandler = AdEventHandlerBase
