// Stand-in for an AppLovin SDK string utility: A(regex, text) tells whether the whole text matches.
package com.applovin.impl

object K0_2 {
    @JvmStatic
    fun A(regex: String, text: CharSequence): Boolean = Regex(regex).matches(text)

    /** Logs [message] followed by the error's message under [tag]. */
    @JvmStatic
    fun v(e: Throwable?, message: StringBuilder, tag: String) {
        android.util.Log.e(tag, message.append(e?.message).toString())
    }
}
