// Stand-in for the YSO Network SDK's manager (com.ysocorp.ysonetwork.YNManager): e(...) is its posted
// show step (DispatchTask's default kind); a request keeps what it was shown with.
package com.ysocorp.ysonetwork

import android.app.Activity
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType

class YNManager {
    class YNRequest {
        @JvmField var last: Any? = null
    }

    companion object {
        @JvmStatic
        fun e(activity: Activity, request: YNRequest, type: YNEnumPlacementType, key: String) {
            request.last = listOf(activity, type, key)
        }
    }
}
