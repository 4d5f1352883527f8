package runners

import androidx.webkit.internal.JavaScriptReplyProxyImpl
import java.util.concurrent.Callable
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface

/** Makes the peer of a WebView-side object; kind 11 gives the reply proxy over it. */
class PeerFactory(val boundary: Any, val kind: Int) : Callable<Any> {
    override fun call(): Any = JavaScriptReplyProxyImpl(boundary as JsReplyProxyBoundaryInterface)
}
