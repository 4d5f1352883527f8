// Stand-in for AppLovin MAX internals: a MAX ad's listener of its mediated load (a_3).
package com.applovin.impl.mediation.ads

class a_2 {
    fun interface a_3 {
        fun onAdLoadFailed(adUnitId: String, errorCode: Int)
    }
}
