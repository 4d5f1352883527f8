// Stands in for Google Play services' fused location provider (com.google.android.gms.location),
// answering from the platform LocationManager's last known fixes.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {
    /** The newest last-known fix of any provider; fails without location permission. */
    val lastLocation: Task<Location?>
        get() = try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            Tasks.forResult(lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
}
