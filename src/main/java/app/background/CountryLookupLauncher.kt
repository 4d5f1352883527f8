/*
 * Resolves the device's country code from its last known location. lookup switches to the IO
 * dispatcher, takes the fused provider's cached last location and reverse-geocodes it with the
 * default locale. Any missing piece or failure yields null rather than an exception.
 */
package app.background

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CountryLookupLauncher(private val context: Context) {
    suspend fun lookup(): String? = withContext(Dispatchers.IO) {
        // Without a geocoder backend there is no way to turn coordinates into a country, so the
        // location is never requested.
        if (!Geocoder.isPresent()) return@withContext null

        val fused = LocationServices.getFusedLocationProviderClient(context)
        // Blocks for at most 800 ms; a timeout, a missing permission or a null last location all
        // end in null through runCatching.
        val location: Location = runCatching { Tasks.await(fused.lastLocation, 800, TimeUnit.MILLISECONDS) }.getOrNull()
            ?: return@withContext null

        // Only the first address is asked for, and a null or empty address list gives null.
        runCatching {
            Geocoder(context, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()
                ?.countryCode
        }.getOrNull()
    }
}
