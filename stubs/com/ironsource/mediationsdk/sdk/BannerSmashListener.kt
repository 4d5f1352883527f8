// Stand-in for the ironSource SDK's BannerSmashListener: the mediation's listener of one network's banner load.
package com.ironsource.mediationsdk.sdk

fun interface BannerSmashListener {
    fun onBannerAdLoadFailed(errorCode: Int, errorMessage: String)
}
