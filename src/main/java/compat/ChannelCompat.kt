package compat

/** The API-level gate the compiler put before building a notification channel (API 26+). */
object ChannelCompat {
    fun beforeCreateChannel() {}
}
