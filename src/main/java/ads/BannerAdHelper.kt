/*
 * Puts the banner view that AdManager's shared holder keeps into a screen's container. When the
 * holder has no banner yet, it starts a load and leaves the container empty but visible.
 */
package ads

import android.view.View
import android.view.ViewGroup
import ads.startup.AdManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Shows the shared banner slot's view in a screen's container and loads it when empty. */
class BannerAdHelper {
    var adView: View? = null
    var refreshJob: Job? = null
    var loadJob: Job? = null

    fun show(container: ViewGroup) {
        val holder = AdManager.bannerHolder
        container.visibility = View.VISIBLE
        val view = holder.banner
        if (view == null) {
            // Cancels this helper's earlier load first, so that repeated shows do not stack loads.
            loadJob?.cancel()
            loadJob = AdManager.scope.launch { holder.loadBannerAd() }
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        view.visibility = View.VISIBLE
        adView = view
    }
}
