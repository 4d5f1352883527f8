// Stand-in for AppLovin MAX's full-screen ad: r and m are its posted show steps (DispatchTask kinds 10, 11).
package com.applovin.impl.mediation.ads

import android.app.Activity
import android.content.Context

class MaxFullscreenAdImpl {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun r(ad: MaxFullscreenAdImpl, activity: Activity, context: Context, state: com.applovin.impl.i_2) {
            ad.last = listOf(activity, context, state)
        }

        @JvmStatic
        fun m(ad: MaxFullscreenAdImpl, placement: String, customData: String, activity: Activity) {
            ad.last = listOf(placement, customData, activity)
        }
    }
}
