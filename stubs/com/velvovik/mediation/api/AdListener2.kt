// Stand-in for the CAS mediation SDK (renamed com.velvovik): the listener of a network ad's show.
package com.velvovik.mediation.api

import ads.AdError2
import com.velvovik.mediation.core.BaseAd

interface AdListener2 {
    fun onAdFailedWhenShow(error: AdError2, ad: BaseAd)
    fun onAdShowing(ad: BaseAd)
    fun onAdShown(ad: BaseAd)
    fun onAdClicked(ad: BaseAd)
    fun onAdHidden(ad: BaseAd)
}
