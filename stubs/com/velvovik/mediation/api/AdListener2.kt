// Stand-in for the CAS mediation SDK: the listener of a loaded ad's events.
package com.velvovik.mediation.api

import ads.AdError2
import android.app.Activity
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType

interface AdListener2 {
    fun getLogTag(): String = "Ad"
    fun getContextService(): ContextService = ServiceLocator.contextService
    fun getFormat(): AdType
    fun onAdLoaded(ad: LoadResult) {}
    fun onAdImpression(ad: LoadResult)
    fun onAdShowed(ad: LoadResult)
    fun onAdClicked(ad: LoadResult)
    fun onAdDismissed(ad: LoadResult)
    fun onAdFailedToShow(error: AdError2, ad: LoadResult)
    fun onUserEarnedReward(ad: LoadResult) {}
    fun getShowActivity(ad: LoadResult): Activity? = getContextService().findActivity()

    /** The same events under the names network adapters call. */
    fun onAdShowing(ad: LoadResult) = onAdImpression(ad)
    fun onAdShown(ad: LoadResult) = onAdShowed(ad)
    fun onAdHidden(ad: LoadResult) = onAdDismissed(ad)
    fun onAdFailedWhenShow(error: AdError2, ad: LoadResult) = onAdFailedToShow(error, ad)
}
