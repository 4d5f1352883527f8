// Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads): the banner view and the native ad.
package com.vungle.ads

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class VungleBannerView(context: Context) : FrameLayout(context) {
    var finished = false
        private set

    /** Ends the banner: its content goes. */
    fun finishAd() {
        removeAllViews()
        finished = true
    }
}

class NativeAd {
    /** The views that take the ad's clicks; empty when unregistered. */
    val registeredViews = ArrayList<View>()

    fun registerViewForInteraction(vararg views: View) = registeredViews.addAll(views)

    fun unregisterView() = registeredViews.forEach { it.setOnClickListener(null) }.also { registeredViews.clear() }
}
