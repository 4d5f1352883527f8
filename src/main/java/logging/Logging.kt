/*
 * Builds tags prefixed for the runtime and writes debug lines only when that tag allows debug
 * logging.
 */
package logging

import android.util.Log

/** datatransport's Logging: tags prefixed "TRuntime.". */
object Logging {
    @JvmStatic
    fun tag(name: String): String = "TRuntime.$name"

    @JvmStatic
    fun debug(name: String, format: String, arg: Any?) {
        val tag = tag(name)
        // The check comes first, so String.format is skipped whenever debug logging is off for the
        // tag.
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, arg))
    }
}
