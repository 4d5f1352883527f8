// Stand-in for the CAS mediation SDK: a format's content manager; j is its state (3: load failed),
// C tells its listener that the format's load ended.
package com.velvovik.internal.content

import com.velvovik.sdk.AdType

class k {
    var j = 0
    var onLoadEnded: ((AdType) -> Unit)? = null

    fun C(type: AdType) {
        onLoadEnded?.invoke(type)
    }
}
