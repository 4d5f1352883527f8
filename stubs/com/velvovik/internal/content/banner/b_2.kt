// Stand-in for the CAS mediation SDK (renamed com.velvovik): a banner request with its size [r] in dp (a width, b height).
package com.velvovik.internal.content.banner

import android.content.res.Resources
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.core.n_2

open class b_2(@JvmField val r: Size) : n_2() {
    class Size(@JvmField val a: Int, @JvmField val b: Int)

    /** Layout params of the banner's size in pixels, centred. */
    fun i0(): ViewGroup.LayoutParams {
        val density = Resources.getSystem().displayMetrics.density
        return FrameLayout.LayoutParams(Math.round(r.a * density), Math.round(r.b * density), Gravity.CENTER)
    }
}
