package config

import app.AppContext

/** Where the app's backend is: the store's "http_domain" setting (AppSettings.httpDomain). */
object ApiConfig {
    @JvmStatic
    fun baseUrl(): String = AppContext.prefs().getString("http_domain", "")
}
