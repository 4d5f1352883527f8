/*
 * Saves the fetched locale's city to preferences and posts a CityChangedEvent; a missing locale,
 * null city or empty city leaves both untouched.
 */
package latency

import common.CityChangedEvent
import app.wifi.security.LocaleRepository
import app.AppContext

object CityLocationUpdater {

    suspend fun update() {
        val locale = LocaleRepository.fetchLocale() ?: return
        val city = locale.city ?: return
        
        val normalizedCity = city.ifEmpty { null }
        normalizedCity?.let { 
            AppContext.prefs().putString("user_city_location", it)
            CityChangedEvent().post()
        }
    }
}
