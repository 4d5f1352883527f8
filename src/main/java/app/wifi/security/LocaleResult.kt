package app.wifi.security

/** The exit address and what is known of it (unknown parts stay null). */
data class LocaleResult(
    val ip: String,
    val country: String? = null,
    val countryCode: String? = null,
    val city: String? = null,
    val isp: String? = null,
    val flagUrl: String? = null,
)
