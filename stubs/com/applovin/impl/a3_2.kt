// Stand-in for AppLovin MAX internals: the listener of an ad unit's load.
package com.applovin.impl

fun interface a3_2 {
    fun onAdLoadFailed(adUnitId: String, errorCode: Int)
}
