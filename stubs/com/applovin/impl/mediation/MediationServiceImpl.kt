// Stand-in for AppLovin MAX's MediationServiceImpl: loads a mediated ad through the network adapter's wrapper.
package com.applovin.impl.mediation

import android.app.Activity
import com.applovin.impl.MediationAdapterWrapper
import com.applovin.impl.mediation.ads.a_2

class MediationServiceImpl {
    /** The adapters asked to load, in order. */
    val loadedAdapters = mutableListOf<String>()

    companion object {
        @JvmStatic
        fun d(service: MediationServiceImpl, adapter: MediationAdapterWrapper, parameters: MediationLoadParameters, activity: Activity, listener: a_2.a_3) {
            service.loadedAdapters += adapter.adapterName
            adapter.a(parameters, activity, listener)
        }
    }
}
