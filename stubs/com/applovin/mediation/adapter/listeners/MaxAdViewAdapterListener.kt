// Stand-in for AppLovin MAX's ad-view adapter listener: what a banner adapter tells MAX.
package com.applovin.mediation.adapter.listeners

import android.os.Bundle
import android.view.View

interface MaxAdViewAdapterListener {
    fun onAdViewAdLoaded(view: View, extraInfo: Bundle)
}
