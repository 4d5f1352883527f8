// Stand-in for the AppLovin SDK's ad interface (com.applovin.sdk.AppLovinAd).
package com.applovin.sdk

interface AppLovinAd
