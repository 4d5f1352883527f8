// Stand-in for the CAS mediation SDK's shape helper (under an androidx.fragment.app name).
package androidx.fragment.app

import android.graphics.drawable.GradientDrawable

object a_2 {
    /** A plain GradientDrawable of [shape] (0 rectangle). */
    @JvmStatic
    fun g(shape: Int): GradientDrawable = GradientDrawable().apply { this.shape = shape }
}
