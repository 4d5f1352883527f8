// Stand-in for the CAS mediation SDK (renamed com.velvovik): the content of one loaded ad.
package com.velvovik.internal.content

import com.velvovik.sdk.a_2
import com.velvovik.sdk.b_2

/** One placeholder ad: its format, revenue (k_2) and source network (e.c). */
open class c_2(val format: b_2) : a_2 {
    class Source(val c: String)

    val k_2: Double = 0.0
    val e = Source("placeholder")
    val loadedAt = System.currentTimeMillis()

    /** Placeholder ads stay fresh for an hour. */
    fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 3_600_000L
}
