// Stand-in for the Chartboost SDK's full-screen ad activity: closes its ad state, pads its view by the window insets.
package com.chartboost.sdk.view

import android.app.Activity
import android.view.View
import com.chartboost.sdk.impl.l_2
import viewcompat.InsetsSnapshot

class FullscreenAdActivity : Activity() {
    companion object {
        @JvmStatic
        fun a(state: l_2?) {
            state?.closed = true
        }

        @JvmStatic
        fun a(activity: FullscreenAdActivity?, view: View, insets: InsetsSnapshot): InsetsSnapshot {
            view.setPadding(view.paddingLeft, insets.top, view.paddingRight, insets.bottom)
            return insets
        }
    }
}
