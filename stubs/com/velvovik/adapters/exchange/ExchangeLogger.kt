// Stand-in for the CAS SDK's exchange logger.
package com.velvovik.adapters.exchange

object ExchangeLogger {
    /** Logs [message] under [tag] at an android.util.Log priority (2 verbose ... 6 error). */
    @JvmStatic
    fun log(priority: Int, tag: String, message: String) {
        android.util.Log.println(priority, tag, message)
    }
}
