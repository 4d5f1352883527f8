package ads.startup

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Job

/** The shared banner slot: the container it shows in and the running load. */
class BannerHolder {
    var lastLoadTime = 0L
    var banner: View? = null
    var job: Job? = null

    /** Loads a banner from the pool and shows it in [banner] (placement 7, the server screen). */
    suspend fun loadBannerAd() {
        val container = banner as? ViewGroup ?: return
        val pool = AdManager.adPool()
        if (pool.loadAd(7) == EmptyResult) {
            container.visibility = View.VISIBLE
            pool.showAd(container, 7)
        }
    }
}
