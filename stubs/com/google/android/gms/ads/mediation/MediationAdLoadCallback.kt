// Stand-in for Google Mobile Ads' load callback a custom network reports its load to.
package com.google.android.gms.ads.mediation

import com.google.android.gms.ads.AdError

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(error: AdError)
}
