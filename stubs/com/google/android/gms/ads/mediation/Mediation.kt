// Stand-in for Google Mobile Ads' mediation API (com.google.android.gms.ads.mediation): the
// callbacks a custom network reports to and the ads it hands over.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdError

interface MediationAdCallback {
    fun reportAdImpression()
    fun reportAdClicked()
    fun onAdOpened()
    fun onAdClosed()
}

interface MediationInterstitialAdCallback : MediationAdCallback {
    fun onAdFailedToShow(error: AdError)
}

interface MediationAppOpenAdCallback : MediationAdCallback {
    fun onAdFailedToShow(error: AdError)
}

interface MediationRewardedAdCallback : MediationAdCallback {
    fun onAdFailedToShow(error: AdError)
    fun onVideoStart()
    fun onVideoComplete()
    fun onUserEarnedReward()
}

interface MediationBannerAd {
    fun getView(): View
}

interface MediationInterstitialAd {
    fun showAd(context: Context)
}

interface MediationRewardedAd {
    fun showAd(context: Context)
}

interface MediationAppOpenAd {
    fun showAd(context: Context)
}
