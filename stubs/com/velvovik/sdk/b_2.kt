// Stand-in for the CAS mediation SDK (renamed com.velvovik): the ad format (AdType).
package com.velvovik.sdk

/** Ad formats. */
enum class b_2 { BANNER, INTERSTITIAL, REWARDED, APP_OPEN, NATIVE }
