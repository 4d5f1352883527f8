// Stand-in for AppLovin MAX internals: the ad loader. No mediated network is present here, so a load ends in
// no fill (MAX's code 204).
package com.applovin.impl

import android.app.Activity
import com.applovin.mediation.MaxAdFormat

class MaxAdLoader {
    /** The loads asked for, as "format:adUnitId". */
    val requests = mutableListOf<String>()

    companion object {
        @JvmStatic
        fun f(loader: MaxAdLoader, adUnitId: String, listener: AdLoadListener, activity: Activity, format: MaxAdFormat) {
            loader.requests += "$format:$adUnitId"
            listener.onAdLoadFailed(adUnitId, 204)
        }
    }
}
