// Stand-in for AppLovin SDK internals: puts an ad view into its frame once the frame is laid out.
package com.applovin.impl

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class f1 {
    /** The view last put into a frame. */
    var attachedView: View? = null

    companion object {
        /** Stops listening to layouts and adds [view] to [frame] unless it is there already. */
        @JvmStatic
        fun a(helper: f1, view: View, frame: FrameLayout, observer: ViewTreeObserver, listener: AdViewLayoutListener) {
            if (observer.isAlive) observer.removeOnGlobalLayoutListener(listener)
            if (view.parent !== frame) frame.addView(view)
            helper.attachedView = view
        }
    }
}
