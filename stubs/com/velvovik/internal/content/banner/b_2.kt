// Stand-in for the CAS mediation SDK (renamed com.velvovik): a banner of a size in pixels; i0 gives its layout params.
package com.velvovik.internal.content.banner

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.core.n_2

open class b_2(val widthPx: Int, val heightPx: Int) : n_2 {
    fun i0(): ViewGroup.LayoutParams = FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER)
}
