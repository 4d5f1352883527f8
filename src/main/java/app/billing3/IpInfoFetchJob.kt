/*
 * Suspending wrapper returning whatever LocaleRepository.fetchLocale produces.
 */
package app.billing3

import app.wifi.security.LocaleRepository

class IpInfoFetchJob {

    suspend fun run() =
        LocaleRepository.fetchLocale()
}
