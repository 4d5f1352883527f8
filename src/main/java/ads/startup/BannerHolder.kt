package ads.startup

import android.view.View
import kotlinx.coroutines.Job

/** The shared banner slot: the container it shows in and the running load. */
class BannerHolder {
    var lastLoadTime = 0L
    var banner: View? = null
    var job: Job? = null

    /** Loads a banner into [banner]; the ad networks come with the ads issue, so none loads yet. */
    suspend fun loadBannerAd() {}
}
