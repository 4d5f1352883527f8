// Stand-in for the CAS mediation SDK (renamed com.velvovik): a native ad's renderer (NativeAdRenderer).
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.c_2
import com.velvovik.sdk.nativead.CASNativeView
import java.lang.ref.WeakReference

typealias NativeAdRenderer = f_2

/** The loaded placeholder native ad (b) and its impression listener (g). */
class f_2(val b: c_2) : com.velvovik.sdk.nativead.b_2() {
    /** The view the ad is bound to. */
    class ViewHolder {
        var viewRef: WeakReference<CASNativeView>? = null
    }

    var g: com.velvovik.sdk.c_2? = null
    /** The loader's callback (show failures). */
    lateinit var callback: com.velvovik.sdk.nativead.NativeAdContentCallback
    val content get() = b
    val extras: Any? = null
    val viewHolder = ViewHolder()
}
