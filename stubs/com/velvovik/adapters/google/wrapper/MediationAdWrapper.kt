// Stand-in for the CAS Google adapter (com.velvovik): the wrapper handed to Google's load
// callback: the mediated ad, Google's ad callback and the banner view.
package com.velvovik.adapters.google.wrapper

import android.view.View
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.velvovik.mediation.core.MediationAgent

class MediationAdWrapper(@JvmField val mediationAd: MediationAgent) {
    @JvmField var adCallback: MediationAdCallback? = null
    @JvmField var bannerView: View? = null
}

/** The native mapper of a wrapper. */
class NativeAdWrapper(val context: Any?, val ad: MediationAdWrapper)
