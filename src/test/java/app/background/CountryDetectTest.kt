/*
 * Checks how the device country is resolved and stored: first countryDetectCoroutine at launch,
 * then CountryResolver's order of cache, time zone and fallback, and finally its code
 * normalisation. The second test changes the JVM default locale and time zone and restores both in
 * finally, because they are process-wide.
 */
package app.background

import app.AppContext
import app.activity.actions.countryDetectCoroutine
import app.pages.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CountryDetectTest {
    private val app get() = AppContext.app()

    @Test
    @Config(qualifiers = "en-rGB")
    fun launchStoresTheDeviceCountryAsTheFirstCountry() {
        // With the en-rGB qualifier, launch detection stores GB both as user_device_location and
        // as AppSettings.firstCountry.
        runBlocking { countryDetectCoroutine(app) }
        assertEquals("GB", AppContext.prefs().getString("user_device_location", ""))
        assertEquals("GB", AppSettings.firstCountry)
    }

    @Test
    @Config(qualifiers = "en")
    fun countryComesFromTheCacheThenTheTimeZoneAndOnlyKnownCodesPass() {
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        try {
            // Locale.ENGLISH carries no country, so detection has to go past the locale to the
            // time zone.
            Locale.setDefault(Locale.ENGLISH)
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            assertEquals(CountryDetection("JP", CountrySource.TIMEZONE), CountryResolver.resolveCountry(app))
            // The second call, with nothing changed, returns the same code from the cache that the
            // first call wrote.
            assertEquals(CountryDetection("JP", CountrySource.CACHE), CountryResolver.resolveCountry(app))

            // Moving ts back eight days (8 × 24 × 3600 × 1000 ms) makes the cache entry stale, so
            // it is no longer returned; with UTC as the zone, the result is HK with source NONE.
            app.getSharedPreferences("device_country_cache", 0).edit().putLong("ts", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit()
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            assertEquals(CountryDetection("HK", CountrySource.NONE), CountryResolver.resolveCountry(app))
        } finally {
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
        // Input is trimmed and upper-cased; codes outside the accepted set, ZZ and XQ here, give
        // null.
        assertEquals("FR", CountryResolver.normalizeCountryCode(" fr "))
        assertNull(CountryResolver.normalizeCountryCode("ZZ"))
        assertNull(CountryResolver.normalizeCountryCode("XQ"))
    }
}
