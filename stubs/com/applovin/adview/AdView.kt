// Stand-in for the AppLovin SDK's ad view pieces (com.applovin.adview): the banner view, its display
// error codes and event listener, and the full-screen ad view observer.
package com.applovin.adview

import com.applovin.sdk.AppLovinAd

class AppLovinAdView

enum class AppLovinAdViewDisplayErrorCode { UNSPECIFIED }

interface AppLovinAdViewEventListener {
    fun adFailedToDisplay(ad: AppLovinAd, adView: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode)
}

class AppLovinFullscreenAdViewObserver
