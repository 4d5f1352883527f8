// Stand-in for the YSO Network SDK's YNManager: shows a request's ad for a placement over an activity that is not
// finishing.
package com.ysocorp.ysonetwork

import android.app.Activity
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType

class YNManager {
    /** The request shown last. */
    var current: YNRequest? = null

    /** An ad request by key; the placement and type it was shown for. */
    class YNRequest(val key: String) {
        var placement: String? = null
        var placementType: YNEnumPlacementType? = null
    }

    companion object {
        @JvmStatic
        fun c(manager: YNManager, request: YNRequest, activity: Activity, type: YNEnumPlacementType, placement: String?) {
            if (activity.isFinishing) return
            request.placement = placement
            request.placementType = type
            manager.current = request
        }
    }
}
