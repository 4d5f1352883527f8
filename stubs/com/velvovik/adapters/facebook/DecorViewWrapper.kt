// Stand-in for the CAS mediation SDK's Audience Network adapter helper:
// request settings for an ad and the mapping of the network's errors.
package com.velvovik.adapters.facebook

import ads.AdError2
import com.facebook.ads.AdBase
import com.facebook.ads.AdError
import com.velvovik.internal.content.nativead.NativeAdCallback

object DecorViewWrapper {
    /** The request's settings for the network: none are kept by the stand-in network. */
    fun configure(ad: AdBase, request: NativeAdCallback) {}

    /** Network error 1000 is no connection (9), 1001 no fill (3); the rest internal (0) with the network's message. */
    fun convertError(error: AdError): AdError2 = when (error.errorCode) {
        1000 -> AdError2(9, error.errorMessage)
        1001 -> AdError2(3, error.errorMessage)
        else -> AdError2(0, error.errorMessage)
    }
}
