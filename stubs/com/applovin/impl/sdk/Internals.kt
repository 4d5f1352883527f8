// Stand-in for AppLovin SDK internals of com.applovin.impl.sdk: the event service, the SDK
// core (l_2) and a file cache (d_2) whose posted steps DispatchTask kinds 15-17 run.
package com.applovin.impl.sdk

import java.io.File

class EventServiceImpl {
    @JvmField var last: Any? = null

    companion object {
        /** Tracks the event [name] with its parameters and extras. */
        @JvmStatic
        fun b(service: EventServiceImpl, name: String, parameters: Map<String?, String?>, extras: MutableMap<String, Any?>) {
            service.last = listOf(name, parameters, extras)
        }
    }
}

class l_2

class d_2 {
    @JvmField var last: Any? = null

    class c_2
    class a_2

    companion object {
        @JvmStatic
        fun b(cache: d_2, file: File, request: c_2, listener: a_2) {
            cache.last = listOf(file, request, listener)
        }
    }
}
