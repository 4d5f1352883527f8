// Stand-in for the CAS mediation SDK (com.velvovik): the native ad loader (CASNativeLoader);
// a load fills with one placeholder native ad.
package com.velvovik.internal.content.nativead

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velvovik.internal.content.AdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback

/** Loads native ads into the callback; options holds the request options, adCount the count. */
class CASNativeLoader(val context: Context, val callback: NativeAdContentCallback) {
    /** Request options: the ad choices placement, muted media. */
    class Options {
        var adChoicesPlacement = 0
        var startVideoMuted = false
    }

    val options = Options()
    var adCount = 1

    /** Loads adCount ads; they fill on the main thread. */
    fun load(type: Int, context: Context?) {
        Handler(Looper.getMainLooper()).post {
            repeat(adCount) { callback.onNativeAdLoaded(NativeAdRenderer(AdContent(com.velvovik.sdk.AdType.NATIVE)).also { it.callback = callback }) }
        }
    }
}
