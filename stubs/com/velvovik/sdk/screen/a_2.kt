// Stand-in for the CAS mediation SDK (renamed com.velvovik): the app-open ad (CASAppOpen).
package com.velvovik.sdk.screen

import android.content.Context
import com.velvovik.sdk.b_2

/** Holds the app-open screen ad in a. */
class a_2(context: Context) {
    val a = com.velvovik.internal.content.screen.a_2("app_open", b_2.APP_OPEN)
}
