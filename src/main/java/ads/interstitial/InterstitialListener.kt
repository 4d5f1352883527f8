/*
 * Receives the SDK's interstitial events for one InterstitialController and passes them on to
 * AdManager's listener, stored preferences, analytics and AdLogger. Load outcomes go only to the
 * optional FillCallbacks that loadAd supplies. The show, click and close handlers read the
 * controller's placement and dismissed fields, which showAd sets before display.
 */
package ads.interstitial

import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.AdStatusEvent
import app.tasks3.AnalyticsHub
import ads.AdError2
import app.AppContext

class InterstitialListener(
    val controller: InterstitialController,
    val loadFailedCallback: FillCallback?,
    val shownCallback: FillCallback?,
    val adType: Int
) : com.bumptech.glide.c_2() {

    // Ad failed to load
    override fun s(format: com.velvovik.sdk.AdType, error: AdError2) {
        loadFailedCallback?.invoke(error)
    }

    // Ad displayed
    override fun v(ad: com.velvovik.sdk.AdContentInfo) {
        AdManager.listener?.onShown()

        val placement = controller.placement
        AdManager.lastPlacement = placement
        // Only placements 2, 3 and 4 record a last-shown time, each under its own key; any other
        // placement writes nothing.
        when (placement) {
            2 -> AppContext.prefs().putLong("hot_show_last_time", System.currentTimeMillis())
            3 -> AppContext.prefs().putLong("connect_show_last_time", System.currentTimeMillis())
            4 -> AppContext.prefs().putLong("setting_show_last_time", System.currentTimeMillis())
        }

        AdLogger.logShown(controller.placement, controller.adType, (ad as com.velvovik.internal.content.AdContent).e.c)
        // Here adType is the placement passed in when this listener was built, logged next to the
        // controller's own adType.
        AdLogger.logDisplayed(adType, controller.adType, ad.e.c, ad.k_2)

        android.support.v4.media.session.b_2.a()
    }

    // Ad loaded
    override fun u(ad: com.velvovik.sdk.AdContentInfo) {
        shownCallback?.invoke(ad)
    }

    // Ad failed to show
    override fun t(format: com.velvovik.sdk.AdType, error: AdError2) {
        AdManager.logEvent("inter_show_failed:${controller.title}:${error.message}")
        AdManager.listener?.onFailed(error.message)
        // A failed show and a dismissal share this guard, so onClosed fires and the global
        // listener is cleared at most once per showing, whichever event arrives first.
        if (!controller.dismissed) {
            controller.dismissed = true
            AdManager.listener?.onClosed()
            AdManager.listener = null
        }
    }

    // Ad dismissed
    override fun r(ad: com.velvovik.sdk.AdContentInfo) {
        AdManager.logEvent("inter_dismiss:${controller.title}")
        if (!controller.dismissed) {
            controller.dismissed = true
            AdManager.listener?.onClosed()
            AdManager.listener = null
        }
    }

    // Ad clicked
    override fun q(ad: com.velvovik.sdk.AdContentInfo) {
        // Maps the placement to an event name: placement 3 gives "ad_click_connect", and an
        // unlisted value such as 8 gives "ad_click_unknown".
        val analyticsKey = when (controller.placement) {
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
        AnalyticsHub().apply {
            register(analyticsKey, AdStatusEvent(controller.adType, (ad as com.velvovik.internal.content.AdContent).e.c, 1))
            AnalyticsHub.post(this)
        }

        android.support.v4.media.session.b_2.M()
    }
}
