package app.bridge

import android.webkit.WebView
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** androidx.webkit's WebViewProviderFactory (the members the adapter offers) under a renamed name. */
interface PayInfoHost {
    /** The features the WebView provider supports (WebViewProviderFactory.getWebViewFeatures). */
    fun getSupportedFeatures2(): Array<String>
    fun createWebView(webView: WebView?): WebViewProviderBoundaryInterface?
    fun getProfileStore(): ProfileStoreBoundaryInterface?
    fun getStatics(): StaticsBoundaryInterface?
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface?
}
