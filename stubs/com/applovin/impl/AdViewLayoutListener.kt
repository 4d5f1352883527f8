// Stand-in for AppLovin SDK internals: a layout listener an ad view waits on.
package com.applovin.impl

import android.view.ViewTreeObserver

class AdViewLayoutListener(private val onLayout: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = onLayout()
}
