// Stand-in for the CAS mediation SDK's AppLovin adapter helper: maps a MAX
// ad's network to the SDK's source id and hands a MAX waterfall to a request.
package com.velvovik.adapters.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.mediation.core.IntegrationAd

object AppLovinHelper {
    /** AppLovin's own demand is source 5, Google 0, Audience Network 9; any other network is a custom one (33). */
    fun getSourceId(ad: MaxAd): Int = when (ad.networkName) {
        "AppLovin" -> 5
        "Google AdMob", "Google Bidding and Google AdMob" -> 0
        "Facebook", "Meta Audience Network" -> 9
        else -> 33
    }

    /** The request is labelled with the waterfall MAX ran. */
    fun applyWaterfall(waterfall: MaxAdWaterfallInfo, request: IntegrationAd) {
        (request as AdRequestBase).label = waterfall.name
    }
}
