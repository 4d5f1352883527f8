// Stand-in for an AppLovin SDK internal: the full-screen ad presenter; d(...) is its posted
// step that lays the ad's view into a container (DispatchTask kind 12); a(...) renders an ad in a container
// for as long as the lifecycle it is bound to is not destroyed (TaskRunnable kind 5).
package com.applovin.impl

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.sdk.AppLovinAd

class FullscreenAdPresenter {
    @JvmField var last: Any? = null
    var ad: AppLovinAd? = null
    var container: ViewGroup? = null

    companion object {
        @JvmStatic
        fun d(presenter: FullscreenAdPresenter, activity: Activity, observer: AppLovinFullscreenAdViewObserver, container: ViewGroup) {
            presenter.last = listOf(activity, observer, container)
        }

        @JvmStatic
        fun a(presenter: FullscreenAdPresenter, lifecycle: Lifecycle, ad: AppLovinAd, container: ViewGroup, activity: Activity) {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
            presenter.ad = ad
            presenter.container = container
        }
    }
}
