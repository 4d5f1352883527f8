package ports

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface

/** A web-message port (kind 4) over the WebView side's port [boundary] (androidx.webkit WebMessagePortImpl). */
class RuleChangeListener(val kind: Int) {
    var boundary: WebMessagePortBoundaryInterface? = null
}
