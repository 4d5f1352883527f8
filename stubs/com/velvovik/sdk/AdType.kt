// Stand-in for the CAS mediation SDK: the ad format (AdType).
package com.velvovik.sdk

/** Ad formats with the SDK's value of each. */
enum class AdType(val value: Int) {
    BANNER(0), INTERSTITIAL(1), REWARDED(2), APP_OPEN(3), NATIVE(4);

    /** The name in log tags. */
    val label: String get() = name.lowercase()

    val isBanner: Boolean get() = this == BANNER

    /** The value. */
    val b: Int get() = value
}
