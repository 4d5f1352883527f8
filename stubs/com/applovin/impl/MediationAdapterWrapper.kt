// Stand-in for AppLovin MAX internals: the wrapper of a mediated network's adapter. No network adapter is
// present here, so a load fails (MAX's code -5001, adapter load failed).
package com.applovin.impl

import android.app.Activity
import com.applovin.impl.mediation.ads.a_2
import com.applovin.impl.mediation.MediationLoadParameters

class MediationAdapterWrapper(val adapterName: String) {
    fun a(parameters: MediationLoadParameters, activity: Activity, listener: a_2.a_3) = listener.onAdLoadFailed(parameters.adUnitId, -5001)
}
