// Stand-in for the CAS mediation SDK (renamed com.velvovik): a banner request with its size [r] in dp (a width, b height).
package com.velvovik.internal.content.banner

import com.velvovik.mediation.core.n_2

open class b_2(@JvmField val r: Size) : n_2() {
    class Size(@JvmField val a: Int, @JvmField val b: Int)
}
