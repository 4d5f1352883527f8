package app.wifi.security

import app.billing2.IpFetcher

/** Looks up the exit address; null when every lookup host fails. */
object LocaleRepository {
    suspend fun fetchLocale(): LocaleResult? = IpFetcher.fetchPublicIp()?.let { LocaleResult(it) }
}
