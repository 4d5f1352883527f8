// Stand-in for the CAS SDK's ad web-view pair: the expanded view [h] if any, else the default [i].
package com.velvovik.adapters.exchange.rendering.views.webview

class c_2(var h: RenderingView?, var i: RenderingView)

/** An ad web view with its MRAID bridge. */
class RenderingView(private val mraid: MraidInterface) {
    fun getMRAIDInterface() = mraid
}

/** The MRAID bridge; [g] is its expand-properties state. */
class MraidInterface(@JvmField var g: Any?)
