// Stand-in for the CAS mediation SDK (com.velvovik): a banner request with its size in dp.
package com.velvovik.internal.content.banner

import android.content.res.Resources
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.core.AdViewRequest

open class BannerRequest(@JvmField val size: Size) : AdViewRequest() {
    class Size(@JvmField val width: Int, @JvmField val height: Int)

    /** Layout params of the banner's size in pixels, centred. */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val density = Resources.getSystem().displayMetrics.density
        return FrameLayout.LayoutParams(Math.round(size.width * density), Math.round(size.height * density), Gravity.CENTER)
    }
}
