// Stand-in for the CAS mediation SDK's Google adapter: a Google banner
// (GoogleBannerAdapter) and the listener that ties its AdView to the bridge (GoogleAdListener).
package com.velvovik.adapters.google

import com.google.android.gms.ads.AdListener
import com.velvovik.adapters.google.wrapper.BridgeAd

/** Holds the banner's AdView. */
class GoogleBannerAdapter(var adView: Any?)

/** The AdView's listener; [bridge] hands the banner's events on. */
internal class GoogleAdListener(val bridge: BridgeAd?) : AdListener()
