package app.billing3

import app.wifi.security.LocaleRepository

class InitJob {

    /**
     * The return type is inferred from fetchLocale's result.
     */
    suspend fun run() =
        LocaleRepository.fetchLocale()
}
