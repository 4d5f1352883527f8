// Stand-in for the Vungle SDK's VungleWebClient: runs an MRAID command through the delegate and tells the ad's bridge
// when the command was handled.
package com.vungle.ads.internal.ui

import android.webkit.WebView
import com.vungle.ads.internal.ui.view.WebViewAPI
import format.IntToStringFormatter

class VungleWebClient {
    fun runJavascriptOnWebView(webView: WebView, script: String) = webView.evaluateJavascript(script, null)

    companion object {
        @JvmStatic
        fun e(delegate: WebViewAPI.MraidDelegate, command: String, arguments: IntToStringFormatter, client: VungleWebClient, webView: WebView) {
            if (delegate.processCommand(command, arguments)) {
                client.runJavascriptOnWebView(webView, "window.vungle.mraidBridge.notifyCommandComplete()")
            }
        }
    }
}
