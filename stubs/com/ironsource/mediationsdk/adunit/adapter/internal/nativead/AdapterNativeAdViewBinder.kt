// Stand-in for ironSource LevelPlay's native ad view binder (binds the ad's data into its views).
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead

open class AdapterNativeAdViewBinder
