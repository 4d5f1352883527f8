// Stand-in for the YSO Network SDK's manager (com.ysocorp.ysonetwork.YNManager): e(...) is its posted
// show step (DispatchTask's default kind); a request keeps what it was shown with. c(...) shows a request for a
// placement over an activity that is not finishing (TaskRunnable kind 12).
package com.ysocorp.ysonetwork

import android.app.Activity
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType

class YNManager {
    /** The request shown last. */
    var current: YNRequest? = null

    class YNRequest {
        @JvmField var last: Any? = null
        var placement: String? = null
        var placementType: YNEnumPlacementType? = null
    }

    companion object {
        @JvmStatic
        fun e(activity: Activity, request: YNRequest, type: YNEnumPlacementType, key: String) {
            request.last = listOf(activity, type, key)
        }

        @JvmStatic
        fun c(manager: YNManager, request: YNRequest, activity: Activity, type: YNEnumPlacementType, placement: String?) {
            if (activity.isFinishing) return
            request.placement = placement
            request.placementType = type
            manager.current = request
        }
    }
}
