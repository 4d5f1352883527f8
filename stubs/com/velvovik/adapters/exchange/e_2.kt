// Stand-in for the CAS SDK's (renamed com.velvovik) exchange logger.
package com.velvovik.adapters.exchange

object e_2 {
    /** Logs [message] under [tag] at an android.util.Log priority (2 verbose ... 6 error). */
    @JvmStatic
    fun b(priority: Int, tag: String, message: String) {
        android.util.Log.println(priority, tag, message)
    }
}
