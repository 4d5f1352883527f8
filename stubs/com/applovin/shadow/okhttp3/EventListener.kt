// Stand-in for the AppLovin SDK's shaded copy of OkHttp (com.applovin.shadow.okhttp3): a call and its event listener.
package com.applovin.shadow.okhttp3

/** One HTTP call. */
interface Call

/** Told of a call's events. */
abstract class EventListener {
    /** Makes the listener of each call. */
    fun interface Factory {
        fun create(call: Call): EventListener
    }
}
