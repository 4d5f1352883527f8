// Stand-in for the CAS exchange renderer: loads the ad's markup into its web view.
package tasks

import android.view.View
import android.webkit.WebView

class ViewTask(val view: View, val content: Any) : Runnable {
    override fun run() {
        (view as WebView).loadData(content.toString(), "text/html", "UTF-8")
    }
}
