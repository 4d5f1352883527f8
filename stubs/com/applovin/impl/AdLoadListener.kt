// Stand-in for AppLovin MAX internals: the listener of an ad unit's load.
package com.applovin.impl

fun interface AdLoadListener {
    fun onAdLoadFailed(adUnitId: String, errorCode: Int)
}
