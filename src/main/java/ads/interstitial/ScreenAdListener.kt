/*
 * Adapts the SDK callback class to ScreenAdLoader and AdManager. Load results go to the two
 * optional callbacks. The other overrides update AdManager.listener, analytics and logs. The
 * dismissed flag on ScreenAdLoader ensures onClosed is sent and the listener is cleared at most
 * once across the failure and dismiss paths.
 */
package ads.interstitial

import ads.AdError2
import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.AdStatusEvent
import app.AppContext
import app.tasks3.AnalyticsHub

class ScreenAdListener(
    private val onLoaded: ((com.velvovik.sdk.AdContentInfo) -> Unit)?,
    private val onFailed: ((AdError2) -> Unit)?,
    private val state: ScreenAdLoader
) : com.bumptech.glide.c_2() {

    override fun u(ad: com.velvovik.sdk.AdContentInfo) {
        onLoaded?.invoke(ad)
    }

    override fun s(format: com.velvovik.sdk.AdType, error: AdError2) {
        onFailed?.invoke(error)
    }

    /**
     * The error is logged and passed to the listener even after dismissal; only the close step is
     * guarded.
     */
    override fun t(format: com.velvovik.sdk.AdType, error: AdError2) {
        AdManager.logEvent("open_show_failed:${error.message}")
        AdManager.listener?.onFailed(error.message)
        if (!state.dismissed) {
            state.dismissed = true
            AdManager.listener?.onClosed()
            AdManager.listener = null
        }
    }

    override fun v(ad: com.velvovik.sdk.AdContentInfo) {
        AdManager.listener?.onShown()
        // Records adType as the last placement; type 2 also saves the current time under
        // hot_show_last_time in prefs.
        AdManager.lastPlacement = state.adType
        if (state.adType == 2) {
            AppContext.prefs().putLong("hot_show_last_time", System.currentTimeMillis())
        }
        val content = ad as com.velvovik.internal.content.AdContent
        AdLogger.logShown(state.adType, state.adType, content.e.c)
        AdLogger.logDisplayed(state.adType, state.adType, content.e.c, content.k_2)
        android.support.v4.media.session.b_2.a()
    }

    override fun q(ad: com.velvovik.sdk.AdContentInfo) {
        // Maps adType to its click event name. For example, 3 gives ad_click_connect, and an
        // unmapped value such as 8 gives ad_click_unknown.
        val typeName = when (state.adType) {
            1 -> "ad_click_cold"
            2 -> "ad_click_hot"
            3 -> "ad_click_connect"
            4 -> "ad_click_setting"
            5 -> "ad_click_reward"
            6 -> "ad_click_bannerh"
            7 -> "ad_click_banners"
            11 -> "ad_click_connect_success"
            else -> "ad_click_unknown"
        }
        AnalyticsHub.post(AnalyticsHub().register(typeName, AdStatusEvent(state.adType, (ad as com.velvovik.internal.content.AdContent).e.c, 1)))
        android.support.v4.media.session.b_2.M()
    }

    override fun r(ad: com.velvovik.sdk.AdContentInfo) {
        AdManager.logEvent("open_dismiss")

        if (!state.dismissed) {
            state.dismissed = true
            AdManager.listener?.onClosed()
            AdManager.listener = null
        }
    }
}
