/*
 * Starts a banner ad load for the server screen unless the app is in the background or not
 * connected, posting each skip as an ad_failed_banners event.
 */
package app.activity.actions

import ads.startup.AdFailureHandler
import ads.startup.AdManager
import app.pages.FeatureFlags
import app.tasks3.AnalyticsHub
import com.pack.deeply.words.pages.activity.ServerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerBannerLoader(private val activity: ServerActivity) {
    suspend fun load() {
        // Without a binding or container, the method returns before lastLoadTime is touched.
        val container = activity.binding?.bannerContainer ?: return
        activity.bannerHolder.apply {
            // The time is recorded before the checks, so skipped attempts also update
            // lastLoadTime.
            lastLoadTime = System.currentTimeMillis()
            if (AdManager.isInBackground()) {
                AnalyticsHub().also { hub ->
                    hub.register("ad_failed_banners", AdFailureHandler(7, "in background", ""))
                }.run { AnalyticsHub.post(this) }
                return
            }

            if (!FeatureFlags.connected) {
                AnalyticsHub().also { hub ->
                    hub.register("ad_failed_banners", AdFailureHandler(7, "connect cancel", ""))
                }.run { AnalyticsHub.post(this) }
                return
            }

            // The container is stored before launching so that the load has a target.
            this.banner = container
            // Only one banner load runs at a time
            if (this.job?.isActive != true) {
                // The job runs in AdManager's scope rather than the caller's, so it outlives this
                // call; while a previous job is active, no new load starts.
                this.job = AdManager.scope.launch(Dispatchers.Main) { loadBannerAd() }
            }
        }
    }
}
