// Stand-in for the CAS Google adapter: a custom-event adapter of one format (d_2)
// and its fixed errors (a_2.c: the ad wrapper could not be made).
package com.velvovik.adapters.google.core

import com.google.android.gms.ads.AdError
import com.velvovik.sdk.AdType

class d_2(@JvmField val c: Format) {
    class Format(private val type: AdType) {
        /** Whether the format is a banner. */
        fun g(): Boolean = type.isBanner
    }
}

object a_2 {
    @JvmField
    val c = AdError(0, "Internal error", "com.cleveradssolutions")
}
