// Stand-in for the CAS Google adapter (renamed com.velvovik): the wrapper handed to Google's load
// callback: the mediated ad [c], Google's ad callback [e] and the banner view [f].
package com.velvovik.adapters.google.wrapper

import android.view.View
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.velvovik.mediation.core.a_2

class e_2(@JvmField val c: a_2) {
    @JvmField var e: MediationAdCallback? = null
    @JvmField var f: View? = null
}

/** The native mapper of a wrapper. */
class b_2(val context: Any?, val ad: e_2)
