// Stand-in for the CAS mediation SDK's AppLovin adapter: the custom network
// adapter MAX builds for one format (MaxTranslator). It loads through the MAX unit's core bridge and
// reports the load, show, click, close and reward to MAX's listener.
package com.velvovik.adapters.applovin.core

import ads.AdError2
import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType

class MaxTranslator(val format: AdType) {
    val logTag get() = "MAX ${format.label}"
    var floor = 0.0
    var loadedAd: LoadResult? = null
    private var screen: MaxInterstitialAdapterListener? = null
    private var rewarded: MaxRewardedAdapterListener? = null

    fun loadInterstitialAd(params: MaxAdapterResponseParameters, activity: Activity, listener: MaxInterstitialAdapterListener) {
        screen = listener
        load(params, activity)
    }

    fun loadRewardedAd(params: MaxAdapterResponseParameters, activity: Activity, listener: MaxRewardedAdapterListener) {
        rewarded = listener
        load(params, activity)
    }

    fun showInterstitialAd(params: MaxAdapterResponseParameters, activity: Activity, listener: MaxInterstitialAdapterListener) {
        screen = listener
        show(activity)
    }

    fun showRewardedAd(params: MaxAdapterResponseParameters, activity: Activity, listener: MaxRewardedAdapterListener) {
        rewarded = listener
        show(activity)
    }

    /** A bridge's stored error ends the load at once; a placement id that is no floor is an invalid configuration. */
    private fun load(params: MaxAdapterResponseParameters, activity: Activity) {
        val bridge = MaxAdapterUtils.getOrCreateAdapter(params)
        bridge.getLoadError()?.let { return reportError(it) }
        floor = bridge.parseFloor(params) ?: return reportError(MaxAdapterError.INVALID_CONFIGURATION)
        bridge.loadAd(activity, this, params)
    }

    fun reportError(error: MaxAdapterError) {
        rewarded?.onRewardedAdLoadFailed(error) ?: screen?.onInterstitialAdLoadFailed(error)
    }

    fun notifyLoaded(request: IntegrationAd, ad: LoadResult) {
        rewarded?.onRewardedAdLoaded() ?: screen?.onInterstitialAdLoaded()
    }

    /** The loaded ad shows once over [activity]; its events go to MAX's listener. */
    private fun show(activity: Activity) {
        val ad = loadedAd
        loadedAd = null
        val events = object : AdListener2 {
            override fun getFormat() = format
            override fun onAdImpression(ad: LoadResult) {}
            override fun onAdShowed(ad: LoadResult) { rewarded?.onRewardedAdDisplayed() ?: screen?.onInterstitialAdDisplayed() }
            override fun onAdClicked(ad: LoadResult) { rewarded?.onRewardedAdClicked() ?: screen?.onInterstitialAdClicked() }
            override fun onAdDismissed(ad: LoadResult) { rewarded?.onRewardedAdHidden() ?: screen?.onInterstitialAdHidden() }
            override fun onUserEarnedReward(ad: LoadResult) { rewarded?.onUserRewarded(MaxAdapterUtils.defaultReward) }
            override fun onAdFailedToShow(error: AdError2, ad: LoadResult) {
                val maxError = MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, error.code, error.message)
                rewarded?.onRewardedAdDisplayFailed(maxError) ?: screen?.onInterstitialAdDisplayFailed(maxError)
            }
        }
        if (ad == null) events.onAdFailedToShow(AdError2.NOT_READY, LoadResult(format, "none")) else ad.show(activity, events)
    }
}
