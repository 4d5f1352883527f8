// Stand-in for AppLovin's consent-flow (CMP) internal: f(...) is its step after a UMP form closes (DispatchTask kind 13).
package com.applovin.impl.privacy.cmp

import com.applovin.impl.m0_2
import com.google.android.ump.FormError

class a_2 {
    @JvmField var last: Any? = null

    /** The flow's completion listener. */
    class a_3

    companion object {
        @JvmStatic
        fun f(sdk: m0_2, listener: a_3, flow: a_2, error: FormError) {
            flow.last = listOf(sdk, listener, error)
        }
    }
}
