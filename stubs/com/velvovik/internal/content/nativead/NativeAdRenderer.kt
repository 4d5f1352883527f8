// Stand-in for the CAS mediation SDK (com.velvovik): a native ad's renderer (NativeAdRenderer).
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.AdContent
import com.velvovik.sdk.nativead.CASNativeView
import java.lang.ref.WeakReference

/** The loaded placeholder native ad (content) and its impression listener. */
class NativeAdRenderer(val content: AdContent) : com.velvovik.sdk.nativead.NativeAdContent() {
    /** The view the ad is bound to. */
    class ViewHolder {
        var viewRef: WeakReference<CASNativeView>? = null
    }

    var impressionListener: com.velvovik.sdk.OnAdImpressionListener? = null
    /** The loader's callback (show failures). */
    lateinit var callback: com.velvovik.sdk.nativead.NativeAdContentCallback
    val extras: Any? = null
    val viewHolder = ViewHolder()
}
