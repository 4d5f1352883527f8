package app.billing2

import app.AppContext
import okhttp3.Request
import okhttp3.Response

/** Probes the locale lookup services (setting "locale_lookup_urls", comma-separated; the code names none). */
object UrlProber {
    @JvmStatic
    suspend fun fetchUrlList(): ArrayList<String> =
        ArrayList(AppContext.prefs().getString("locale_lookup_urls", "").split(",").filter { it.isNotBlank() })

    /** Runs [request] (a GET of [url] when null) up to three times; the first successful response, else null. */
    suspend fun requestWithRetry(request: Request?, url: String?): Response? {
        val call = request ?: Request.Builder().url(url!!).build()
        repeat(3) {
            val response = runCatching { IpFetcher.client.value.newCall(call).execute() }.getOrNull()
            if (response?.isSuccessful == true) return response
            response?.close()
        }
        return null
    }

    suspend fun checkAvailable(url: String?): Boolean = requestWithRetry(null, url)?.use { true } ?: false

    /** The first service of [owner]'s list that answers; remembered under the setting [key] when given. [name] is asked first. */
    @JvmStatic
    suspend fun findFirstAvailable(owner: UrlProber, key: String?, name: String?): String? {
        val iterator = (listOfNotNull(name) + fetchUrlList()).iterator()
        while (iterator.hasNext()) {
            val url = iterator.next()
            if (owner.checkAvailable(url)) return url.also { if (key != null) AppContext.prefs().putString(key, it) }
        }
        return null
    }
}
