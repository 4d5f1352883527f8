package app.bridge

/** androidx.webkit's JavaScriptReplyProxy under a renamed name. */
typealias ReplyProxy = androidx.webkit.JavaScriptReplyProxy
