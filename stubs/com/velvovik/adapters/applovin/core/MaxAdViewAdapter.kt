// Stand-in for the CAS AppLovin adapter: a MAX ad-view adapter; n reports its load error.
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.adapter.MaxAdapterError

open class MaxAdViewAdapter {
    var loadError: MaxAdapterError? = null
        private set

    fun n(error: MaxAdapterError) {
        loadError = error
    }
}
