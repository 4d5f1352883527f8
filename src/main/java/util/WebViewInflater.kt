package util

import android.os.Bundle
import app.KeyValueStore
import app.tasks3.AnalyticsHub

/** Reads a stored number, and logs a page event. */
object WebViewInflater {
    @JvmStatic
    fun readLong(default: Long, prefs: KeyValueStore, key: String): Long = prefs.getLong(key, default)

    @JvmStatic
    fun logEvent(name: String, params: ((Bundle) -> Unit)?) {
        val event = AnalyticsHub()
        event.put(name, params)
        AnalyticsHub.post(event)
    }
}
