// Stand-in for an AppLovin SDK string utility: matches(regex, text) tells whether the whole text matches.
package com.applovin.impl

object StringUtils {
    @JvmStatic
    fun matches(regex: String, text: CharSequence): Boolean = Regex(regex).matches(text)

    /** Logs [message] followed by the error's message under [tag]. */
    @JvmStatic
    fun logError(e: Throwable?, message: StringBuilder, tag: String) {
        android.util.Log.e(tag, message.append(e?.message).toString())
    }
}
