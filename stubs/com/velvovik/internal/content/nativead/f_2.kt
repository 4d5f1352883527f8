// Stand-in for the CAS mediation SDK (renamed com.velvovik): a native ad's renderer (NativeAdRenderer).
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.c_2

/** The loaded placeholder native ad (b) and its impression listener (g). */
class f_2(val b: c_2) : com.velvovik.sdk.nativead.b_2() {
    var g: com.velvovik.sdk.c_2? = null
}
