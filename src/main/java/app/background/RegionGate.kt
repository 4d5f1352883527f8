/*
 * Decides region-based behaviour from country codes held in AppSettings and shared preferences,
 * and fetches Firebase Remote Config. Restriction checks compare lowercased codes against a fixed
 * set. The sanctioned check is computed once into a mutable cache. fetchRemoteConfig turns fetch
 * outcomes into a single success flag, letting a recent cached config stand in when the network
 * fails.
 */
package app.background

import app.pages.AppSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import app.AppContext
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.tasks.await

object RegionGate {

    /**
     * When true, isRestrictedLocale reports true whatever the stored countries are.
     */
    var localeOverride: Boolean = false

    /**
     * Null means not yet computed; setting it back to null makes isSanctionedRegion read
     * firstCountry again.
     */
    var sanctionedRegionCache: Boolean? = null

    private val restrictedCountries = setOf(
        "tm", "ir", "ae", "sa", "eg", "ru", "by"
    )

    /**
     * True if any one of six stored country sources equals "CN", ignoring case; missing preference
     * values count as non-matching.
     */
    fun isChinaRegion(): Boolean =
        AppSettings.firstCountry.equals("CN", ignoreCase = true) ||
                AppContext.prefs().getString("user_device_location", "").equals("CN", ignoreCase = true) ||
                AppSettings.storeLocation.equals("CN", ignoreCase = true) ||
                AppContext.prefs().getString("user_gps_location", "").equals("CN", ignoreCase = true) ||
                AppSettings.simLocation.equals("CN", ignoreCase = true) ||
                AppContext.prefs().getString("user_ip_location", "").equals("CN", ignoreCase = true)

    /** WireGuard nodes are left out where the first country is a restricted one. */
    fun shouldBanWireguard(): Boolean = isRestrictedCountry(AppSettings.firstCountry)

    /**
     * A null code compares as null, which is not in the set, so the result is false; lowercasing
     * makes "RU" and "ru" equal.
     */
    fun isRestrictedCountry(iso2: String?): Boolean =
        iso2?.lowercase() in restrictedCountries

    fun isRestrictedLocale(): Boolean =
        localeOverride ||
                isRestrictedCountry(AppSettings.firstCountry) ||
                isRestrictedCountry(
                    AppContext.prefs().getString("locale_init_county_225", "")
                )

    /**
     * After the first call, later changes to firstCountry are ignored until the cache is cleared.
     */
    fun isSanctionedRegion(): Boolean {
        // Evaluated once and cached for later calls
        if (sanctionedRegionCache == null) {
            sanctionedRegionCache = AppSettings.firstCountry.equals("RU", ignoreCase = true) ||
                    AppSettings.firstCountry.equals("IR", ignoreCase = true) ||
                    AppSettings.firstCountry.equals("TM", ignoreCase = true)
        }
        return sanctionedRegionCache == true
    }

    /**
     * Returns true on a fresh fetch, on throttling, or offline when the last successful fetch is
     * recent enough.
     */
    suspend fun fetchRemoteConfig(
        timeoutSeconds: Long,
        isDevelopMode: Boolean,
        minimumFetchIntervalSeconds: Long,
    ): Boolean {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val settings = remoteConfigSettings {
            fetchTimeoutInSeconds = timeoutSeconds
            // Outside develop mode the SDK's own default minimum interval applies; the parameter
            // is then used only for the offline window below.
            if (isDevelopMode) minimumFetchIntervalInSeconds = 0L
        }
        firebaseRemoteConfig.setConfigSettingsAsync(settings).await()
        return try {
            firebaseRemoteConfig.fetchAndActivate().await()
            true
        } catch (e: Exception) {
            // Walks to the root cause, stopping at a cause that points to itself, so wrapped
            // network errors are still recognised.
            var cause: Throwable = e
            while (cause.cause != null && cause.cause != cause) {
                cause = cause.cause!!
            }
            when {
                // A throttled fetch still counts as success, leaving the already active values in
                // use.
                cause is com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException -> true
                cause is UnknownHostException ||
                    cause is ConnectException ||
                    cause is SocketTimeoutException ||
                    cause is SSLException -> {
                    // Offline: accept the cached config if the last fetch succeeded recently enough
                    val info = firebaseRemoteConfig.info
                    // With minimumFetchIntervalSeconds of 3600, a cached config is accepted only
                    // if its successful fetch is at most 3,600,000 ms old.
                    info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS &&
                            System.currentTimeMillis() - info.fetchTimeMillis <= minimumFetchIntervalSeconds * 1000
                }
                else -> false
            }
        }
    }
}
