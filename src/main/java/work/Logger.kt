/*
 * A single shared logger whose debug writes to Logcat. tagWithPrefix prepends "WM-" and keeps only
 * the first 20 characters of the tag.
 */
package work

import android.util.Log

/** WorkManager-style logger over android.util.Log. */
class Logger private constructor() {
    fun debug(tag: String, message: String) { Log.d(tag, message) }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun get(): Logger = instance

        @JvmStatic
        fun tagWithPrefix(tag: String): String = "WM-" + tag.take(20)
    }
}
