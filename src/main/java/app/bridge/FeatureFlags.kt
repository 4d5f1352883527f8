package app.bridge

import androidx.webkit.internal.ApiFeature
import androidx.webkit.internal.WebViewFeatureInternal

/** androidx.webkit features the web-message bridge checks. */
object FeatureFlags {
    /** Typed web-message payloads (WEB_MESSAGE_ARRAY_BUFFER). */
    @JvmField
    val payloadSupport: ApiFeature = WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER
}
