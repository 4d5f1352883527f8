// Stand-in for a Chartboost SDK internal: the ad callback step DispatchTask kind 1 posts.
package com.chartboost.sdk.impl

import com.chartboost.sdk.ads.Ad

class d_2 {
    /** The last (ad, event, message) handed on. */
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun a(ad: Ad, dispatcher: d_2, event: String, message: String) {
            dispatcher.last = listOf(ad, event, message)
        }
    }
}
