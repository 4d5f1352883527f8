// Stand-in for the CAS exchange renderer (renamed com.velvovik): the ad's web view.
package com.velvovik.adapters.exchange.rendering.views.webview

import android.content.Context
import android.webkit.WebView

open class i_2(context: Context) : WebView(context)
