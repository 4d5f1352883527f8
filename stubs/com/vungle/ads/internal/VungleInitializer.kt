// Stand-in for the Vungle (Liftoff) SDK's initializer: a(...) is its posted init step (DispatchTask kind 26).
package com.vungle.ads.internal

import android.content.Context
import initialization.InitCallback

class VungleInitializer {
    /** The app id the SDK was initialized with. */
    var appId: String? = null

    companion object {
        @JvmStatic
        fun a(initializer: VungleInitializer, context: Context, appId: String, callback: InitCallback) {
            initializer.appId = appId
            callback.onSuccess()
        }
    }
}
