// Stand-in for the AppLovin SDK's shaded copy of OkHttp's internal Util.
package com.applovin.shadow.okhttp3.internal

import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener

object Util {
    /** EventListener.asFactory(): every call gets the one listener. */
    @JvmStatic
    fun a(listener: EventListener, call: Call) = listener
}
