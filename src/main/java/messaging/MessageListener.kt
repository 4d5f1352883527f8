package messaging

/** androidx.webkit's WebViewCompat.WebMessageListener under a renamed name. */
typealias MessageListener = androidx.webkit.WebViewCompat.WebMessageListener

/** androidx.webkit's WebMessageCompat under a renamed name. */
typealias MessagePayload = androidx.webkit.WebMessageCompat
