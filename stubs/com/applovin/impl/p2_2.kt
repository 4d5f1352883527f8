// Stand-in for an AppLovin SDK internal (renamed): the full-screen ad presenter; a(...) renders an ad in a container for as
// long as the lifecycle it is bound to is not destroyed (TaskRunnable kind 5).
package com.applovin.impl

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.applovin.sdk.AppLovinAd

class p2_2 {
    var ad: AppLovinAd? = null
    var container: ViewGroup? = null

    companion object {
        @JvmStatic
        fun a(presenter: p2_2, lifecycle: Lifecycle, ad: AppLovinAd, container: ViewGroup, activity: Activity) {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
            presenter.ad = ad
            presenter.container = container
        }
    }
}
