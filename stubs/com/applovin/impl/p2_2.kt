// Stand-in for an AppLovin SDK internal (renamed): the full-screen ad presenter; d(...) is its posted
// step that lays the ad's view into a container (DispatchTask kind 12).
package com.applovin.impl

import android.app.Activity
import android.view.ViewGroup
import com.applovin.adview.AppLovinFullscreenAdViewObserver

class p2_2 {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun d(presenter: p2_2, activity: Activity, observer: AppLovinFullscreenAdViewObserver, container: ViewGroup) {
            presenter.last = listOf(activity, observer, container)
        }
    }
}
