// Stand-in for the AppLovin MAX SDK's custom network listeners
// (com.applovin.mediation.adapter.listeners): what an adapter tells MAX of its ad.
package com.applovin.mediation.adapter.listeners

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError

interface MaxInterstitialAdapterListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFailed(error: MaxAdapterError)
    fun onInterstitialAdDisplayed()
    fun onInterstitialAdDisplayFailed(error: MaxAdapterError)
    fun onInterstitialAdClicked()
    fun onInterstitialAdHidden()
}

interface MaxRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: MaxAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdDisplayFailed(error: MaxAdapterError)
    fun onRewardedAdClicked()
    fun onRewardedAdHidden()
    fun onUserRewarded(reward: MaxReward)
}
