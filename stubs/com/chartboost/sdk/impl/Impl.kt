// Stand-in for Chartboost SDK internals (renamed classes): a callback, a task-result sink and the ad view's state.
package com.chartboost.sdk.impl

import NanoAd

class bl {
    /** A no-argument callback. */
    fun interface b_2 {
        fun a()
    }
}

object v2_2 {
    /** Keeps the task's result on the ad. */
    @JvmStatic
    fun a(ad: NanoAd?, result: Any?) {
        ad?.result = result
    }
}

/** The state of a full-screen ad's view; closed once the activity lets go of it. */
class l_2 {
    @JvmField var closed = false
}
