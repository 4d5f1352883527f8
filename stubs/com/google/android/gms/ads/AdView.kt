// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView) and its listener.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

abstract class AdListener

/** A banner view; destroy drops its listener and content. */
class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    var destroyed = false
        private set

    fun destroy() {
        adListener = null
        removeAllViews()
        destroyed = true
    }
}
