package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The ad SDK's screen-ad callback (load u, load failed s, shown v, show failed t, clicked q,
 * dismissed r), and the bindings' view lookups under the same renamed name.
 */
abstract class c_2 {
    open fun u(ad: com.velvovik.sdk.AdContentInfo) {}
    open fun s(format: com.velvovik.sdk.AdType, error: ads.AdError2) {}
    open fun v(ad: com.velvovik.sdk.AdContentInfo) {}
    open fun t(format: com.velvovik.sdk.AdType, error: ads.AdError2) {}
    open fun q(ad: com.velvovik.sdk.AdContentInfo) {}
    open fun r(ad: com.velvovik.sdk.AdContentInfo) {}

    companion object {
        @JvmStatic
        fun <T : View> j(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

        /** Sets a click listener that ignores repeat taps for 500 ms. */
        @JvmStatic
        fun J(view: View, listener: View.OnClickListener) = view.setOnClickListener(unnamed.ClickHandler(0, listener, view))

        @JvmStatic
        fun J(view: View, action: () -> Unit) = J(view, View.OnClickListener { action() })

        /** androidx.tracing's Trace.isEnabled. */
        @JvmStatic
        fun m(): Boolean = androidx.tracing.Trace.isEnabled()

        /** A trace section label cut to the 127 characters a section name may have. */
        @JvmStatic
        fun K(label: String): String = if (label.length <= 127) label else label.substring(0, 127)
    }
}
