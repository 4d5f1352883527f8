// Stand-in for the CAS exchange renderer: the ad's web view.
package com.velvovik.adapters.exchange.rendering.views.webview

import android.content.Context
import android.webkit.WebView

open class AdWebView(context: Context) : WebView(context)
