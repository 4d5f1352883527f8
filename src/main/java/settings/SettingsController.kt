package settings

import com.google.android.gms.tasks.TaskCompletionSource

/** Waits for the remote settings of [request]; [completionSource] completes once they are loaded. */
class SettingsController(val request: SettingsRequest, val cache: SettingsCache) {
    val completionSource = TaskCompletionSource<Any?>()
    var loaded = false

    companion object {
        @JvmStatic
        fun notifyLoaded(controller: SettingsController) {
            controller.loaded = true
        }
    }
}

/** A settings request; its cache entry is kept under [key]. */
class SettingsRequest(val key: String)

/** Cached settings by key; writing null drops the entry. */
class SettingsCache {
    val entries = HashMap<String, Any>()

    fun write(key: String, value: Any?) {
        if (value == null) entries.remove(key) else entries[key] = value
    }
}
