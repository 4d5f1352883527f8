package app.billing2

import app.wifi.security.LocaleResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import latency.CityLocationUpdater
import okhttp3.Response

/** The exit IP's locale as last looked up; a tunnel change makes it stale. */
object LocaleManager {
    var current: LocaleResult? = null
    var stale = true
    private var syncJob: Job? = null

    /** Drops the looked-up locale and looks the city up again (CityLocationUpdater). */
    fun restartLocaleSync(now: Boolean) {
        current = null
        stale = true
        syncJob?.cancel()
        syncJob = CoroutineScope(Dispatchers.IO).launch { CityLocationUpdater.update() }
    }

    /** Asks the locale services from [index] on, each with UrlProber's retries; the first answer, else null. */
    suspend fun fetchWithRetry(index: Int): Response? {
        val urls = UrlProber.fetchUrlList()
        for (i in index until urls.size) UrlProber.requestWithRetry(null, urls[i])?.let { return it }
        return null
    }
}
