// Stand-in for AppLovin SDK internals: a layout listener an ad view waits on.
package com.applovin.impl

import android.view.ViewTreeObserver

class F_2(private val onLayout: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = onLayout()
}
