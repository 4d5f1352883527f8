// Stand-in for ironSource LevelPlay's native ad (com.ironsource.mediationsdk.ads.nativead): the ad, its
// data and the posted step that takes a loaded ad's data (DispatchTask kind 0).
package com.ironsource.mediationsdk.ads.nativead

import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo

class LevelPlayNativeAd {
    var data: AdapterNativeAdData? = null
    var binder: AdapterNativeAdViewBinder? = null
    var adInfo: AdInfo? = null

    companion object {
        /** The ad is loaded: it takes its data, view binder and info. */
        @JvmStatic
        fun b(ad: LevelPlayNativeAd, data: AdapterNativeAdData, binder: AdapterNativeAdViewBinder, info: AdInfo) {
            ad.data = data
            ad.binder = binder
            ad.adInfo = info
        }
    }
}

/** A network's native ad data (title, body, icon...). */
open class AdapterNativeAdData
