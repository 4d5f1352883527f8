// Stand-in for an AppMetrica SDK location internal: reads a provider's last known location.
package io.appmetrica.analytics.location.impl

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager

class LastLocationReader(val provider: String) {
    companion object {
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun a(source: LastLocationReader, manager: LocationManager): Location? = manager.getLastKnownLocation(source.provider)
    }
}
