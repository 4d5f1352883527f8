// Stand-in for Chartboost SDK internals: a callback, a task-result sink, the ad view's state and a posted task.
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

/** A task the SDK posts; [b] runs it and gives back its value. */
class nd(private val call: () -> Any?) {
    fun b() = call()
}
