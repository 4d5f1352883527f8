// Stand-in for an AppMetrica SDK location internal: reads a provider's last known location.
package io.appmetrica.analytics.location.impl

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager

class u_2(val provider: String) {
    companion object {
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun a(source: u_2, manager: LocationManager): Location? = manager.getLastKnownLocation(source.provider)
    }
}
