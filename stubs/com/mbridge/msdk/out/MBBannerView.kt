// Stand-in for Mintegral's banner view (com.mbridge.msdk.out.MBBannerView).
package com.mbridge.msdk.out

import android.content.Context
import android.widget.FrameLayout

class MBBannerView(context: Context) : FrameLayout(context) {
    var released = false
        private set

    /** Frees the banner: its content goes. */
    fun release() {
        removeAllViews()
        released = true
    }
}
