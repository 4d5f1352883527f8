// Stand-in for ironSource SDK internals: a(n) ad unit's posted step za_2.b (DispatchTask kind 25) and its arguments.
package com.ironsource

class za_2 {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun b(unit: za_2, listener: L2_2, result: f3_2, time: Long) {
            unit.last = listOf(listener, result, time)
        }
    }
}

class L2_2
class f3_2
