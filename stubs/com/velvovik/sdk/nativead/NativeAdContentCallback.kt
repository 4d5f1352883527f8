// Stand-in for the CAS mediation SDK: the native load callback.
package com.velvovik.sdk.nativead

/** Told when a native load fills or fails. */
interface NativeAdContentCallback {
    fun onNativeAdLoaded(ad: NativeAdContent)
    fun onNativeAdFailedToLoad(error: ads.AdError2)
    fun onAdFailedToShow(ad: NativeAdContent, error: ads.AdError2) {}
}
