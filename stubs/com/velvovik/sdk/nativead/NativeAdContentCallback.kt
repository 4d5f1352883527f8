// Stand-in for the CAS mediation SDK (renamed com.velvovik): the native load callback.
package com.velvovik.sdk.nativead

/** Told when a native load fills or fails. */
interface NativeAdContentCallback {
    fun onNativeAdLoaded(ad: b_2)
    fun onNativeAdFailedToLoad(error: ads.AdError2)
    fun onAdFailedToShow(ad: b_2, error: ads.AdError2) {}
}
