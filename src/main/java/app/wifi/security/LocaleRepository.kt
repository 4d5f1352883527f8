package app.wifi.security

import app.billing2.IpFetcher
import app.billing2.LocaleManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Looks up the exit address (null when every lookup host fails) and what a locale service tells of it. */
object LocaleRepository {
    suspend fun fetchLocale(): LocaleResult? = IpFetcher.fetchPublicIp()?.let { ip ->
        val details = withContext(Dispatchers.IO) { LocaleManager.fetchWithRetry(0) }?.use { r -> runCatching { Gson().fromJson(r.body!!.string(), LocaleResult::class.java) }.getOrNull() }
        details?.copy(ip = ip) ?: LocaleResult(ip)
    }
}
