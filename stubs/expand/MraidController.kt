// Stand-in for the CAS exchange renderer: the MRAID controller of an ad's page bridge and web view;
// expand shows the page expanded, then calls its listener.
package expand

import android.content.Context
import android.view.View
import tasks.Action

class MraidController(@JvmField val bridge: Any, @JvmField val webView: View) {
    var expanded = false
        private set

    fun expand(context: Context, listener: Action) {
        expanded = true
        listener.run()
    }
}
