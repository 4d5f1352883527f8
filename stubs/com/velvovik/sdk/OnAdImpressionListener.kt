// Stand-in for the CAS mediation SDK (com.velvovik): the impression listener (OnAdImpressionListener).
package com.velvovik.sdk

/** Told once an ad makes an impression. */
interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContentInfo)
}
