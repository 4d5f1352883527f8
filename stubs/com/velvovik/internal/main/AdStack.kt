// Stand-in for the CAS mediation SDK: a format's ad stack in the main adapter and the
// dispatcher of core SDK loads.
package com.velvovik.internal.main

import ads.AdError2
import com.velvovik.internal.mediation.b_2
import com.velvovik.sdk.AdType

/** The loads of one format, bidding (c) and waterfall (d), by load id; A records a load's error on one of them. */
class AdStack {
    val c = HashMap<Int, AdError2>()
    val d = HashMap<Int, AdError2>()

    fun A(loads: HashMap<Int, AdError2>, loadId: Int, error: AdError2) {
        loads[loadId] = error
    }
}

/** Takes a core SDK's load of a format. */
fun interface LoadDispatcher {
    fun dispatch(type: AdType, source: b_2)
}
