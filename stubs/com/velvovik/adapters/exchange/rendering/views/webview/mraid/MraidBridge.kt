// Stand-in for the CAS mediation SDK's exchange renderer: the MRAID bridge
// between an ad's web page and its handler (MraidBridge).
package com.velvovik.adapters.exchange.rendering.views.webview.mraid

/** Hands each MRAID command from the page to [handler]. */
class MraidBridge(val handler: Handler) {
    fun interface Handler {
        fun handle(command: String)
    }
}
