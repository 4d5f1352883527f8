// Stand-in for AppLovin MAX's MaxAdFormat: the ad formats.
package com.applovin.mediation

enum class MaxAdFormat { BANNER, MREC, LEADER, INTERSTITIAL, APP_OPEN, REWARDED, NATIVE }
