// Stand-in for the CAS SDK's in-app ad browser: its activity [a] and whether it is busy with a URL [b].
package com.velvovik.adapters.exchange.rendering.views.browser

import android.app.Activity

class c_2(@JvmField var a: Activity?) {
    @JvmField
    var b = false

    companion object {
        /** The browser's shared state. */
        @JvmField
        var c: c_2? = null
    }
}
