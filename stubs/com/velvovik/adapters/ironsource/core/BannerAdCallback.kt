// Stand-in for the CAS mediation SDK's ironSource adapter: a banner's ad callback; b() destroys the ad.
package com.velvovik.adapters.ironsource.core

open class BannerAdCallback {
    var destroyed = false

    fun b() {
        destroyed = true
    }
}
