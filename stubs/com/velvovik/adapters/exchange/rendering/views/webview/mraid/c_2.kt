// Stand-in for the CAS exchange renderer: the MRAID page bridge: its container
// state [g], the web view's params kept before an expand [l], and e(content, task) which runs the task
// once the page has the content.
package com.velvovik.adapters.exchange.rendering.views.webview.mraid

import android.view.ViewGroup

class c_2(@JvmField val g: Container) {
    @JvmField var l: ViewGroup.LayoutParams? = null
    var content: Any? = null
        private set

    fun e(content: Any?, task: Runnable) {
        this.content = content
        task.run()
    }

    /** The ad container's MRAID state ("loading", "default", "expanded", "hidden") and url. */
    class Container(@JvmField var state: Any?, @JvmField var url: String?)
}
