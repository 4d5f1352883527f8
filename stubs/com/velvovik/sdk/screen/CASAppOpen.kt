// Stand-in for the CAS mediation SDK (com.velvovik): the app-open ad (CASAppOpen).
package com.velvovik.sdk.screen

import android.content.Context
import com.velvovik.internal.content.screen.DirectScreenAd
import com.velvovik.sdk.AdType

/** Holds the app-open screen ad. */
class CASAppOpen(context: Context) {
    val screenAd = DirectScreenAd(AdType.APP_OPEN, "app_open")
}
