// Stand-in for the CAS mediation SDK (renamed com.velvovik): the native ad loader (CASNativeLoader);
// a load fills with one placeholder native ad.
package com.velvovik.internal.content.nativead

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velvovik.internal.content.c_2
import com.velvovik.sdk.nativead.NativeAdContentCallback

/** Loads native ads into the callback; c holds the request options, m the count. */
class b_2(val context: Context, val callback: NativeAdContentCallback) {
    /** Request options: o ad choices placement, p muted media. */
    class Options {
        var o = 0
        var p = false
    }

    val c = Options()
    var m = 1

    /** Loads m ads; they fill on the main thread. */
    fun u(type: Int, context: Context?) {
        Handler(Looper.getMainLooper()).post {
            repeat(m) { callback.onNativeAdLoaded(f_2(c_2(com.velvovik.sdk.b_2.NATIVE)).also { it.callback = callback }) }
        }
    }
}
