// Stand-in for the CAS mediation SDK (renamed com.velvovik): a content request's options: its format [h]
// and the view request J().
package com.velvovik.internal.content.nativead

import com.velvovik.mediation.core.n_2
import com.velvovik.sdk.AdType

class c_2(@JvmField val h: AdType, private val request: n_2) {
    fun J(): n_2 = request
}
