// Stand-in for ironSource SDK internals: a service that starts with the app's context and tells its
// listener (ge) the start's info (ie).
package com.ironsource

import android.content.Context

class oe {
    var appContext: Context? = null

    companion object {
        @JvmStatic
        fun b(service: oe, listener: ge?, context: Context, info: ie?, appContext: Context) {
            service.appContext = appContext
            listener?.a(info)
        }
    }
}

fun interface ge {
    fun a(info: ie?)
}

class ie(val values: Map<String, String>)
