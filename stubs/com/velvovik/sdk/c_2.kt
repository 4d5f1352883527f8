// Stand-in for the CAS mediation SDK (renamed com.velvovik): the impression listener (OnAdImpressionListener).
package com.velvovik.sdk

/** Told once an ad makes an impression. */
interface c_2 {
    fun f(ad: a_2)
}
