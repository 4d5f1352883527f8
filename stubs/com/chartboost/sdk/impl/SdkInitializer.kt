// Stand-in for the Chartboost SDK's initializer: a start's result is kept and told to the start callback.
package com.chartboost.sdk.impl

import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.events.ChartboostError

class SdkInitializer {
    /** The app id and signature of the last start that succeeded. */
    var appId: String? = null
    var appSignature: String? = null

    companion object {
        @JvmStatic
        fun a(initializer: SdkInitializer, appId: String?, appSignature: String?, callback: StartCallback?, error: ChartboostError?) {
            if (error == null) {
                initializer.appId = appId
                initializer.appSignature = appSignature
            }
            callback?.onStartCompleted(error)
        }
    }
}
