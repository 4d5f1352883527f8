// Stand-in for the AppLovin SDK's native ad (com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl).
package com.applovin.impl.sdk.nativeAd

class AppLovinNativeAdImpl
