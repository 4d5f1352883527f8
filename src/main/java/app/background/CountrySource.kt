package app.background

/** Where a detected country came from. */
enum class CountrySource { NONE, CACHE, APP_LOCALE, CONTEXT_LOCALE, DEFAULT_LOCALE, NETWORK, SIM, TIMEZONE }
