package ads.startup

import ads.AdTriggerConfig
import app.tasks3.AnalyticsHub

/** Logs the ad-trigger decisions and the ad shows. */
object AdLogger {
    /** launchType 1 is a cold start, any other a warm one. */
    @JvmStatic
    fun logTrigger(launchType: Int, code: Int, reason: String, enabled: Boolean) {
        val event = AnalyticsHub()
        event.put(if (launchType == 1) "ad_trigger_cold" else "ad_trigger_hot", AdTriggerConfig(code, reason, enabled))
        AnalyticsHub.post(event)
    }

    /** A show was asked for a placement. */
    @JvmStatic
    fun logShowRequest(placement: Int, adType: Int) =
        AnalyticsHub.post(AnalyticsHub().register("ad_show_request", FillStartEvent(placement, adType)))

    /** An ad of a placement was shown by a network. */
    @JvmStatic
    fun logShown(placement: Int, adType: Int, network: String) =
        AnalyticsHub.post(AnalyticsHub().register("ad_show", AdStatusEvent(placement, network, 1)))

    /** A pooled banner was shown in a style for a placement. */
    @JvmStatic
    fun logShow(style: Int, placement: Int) =
        AnalyticsHub.post(AnalyticsHub().register("banner_show", FillStartEvent(placement, style)))

    /** A native ad of a size was shown for a placement. */
    @JvmStatic
    fun nativeShown(placement: Int, adSize: Int) =
        AnalyticsHub.post(AnalyticsHub().register("native_show", FillStartEvent(placement, adSize)))

    /** A show of a placement failed. */
    @JvmStatic
    fun failed(placement: Int, adType: Int, message: String) =
        AnalyticsHub.post(AnalyticsHub().register("ad_show_failed", AdStatusEvent(placement, message, 0)))

    /** An impression with its revenue. */
    @JvmStatic
    fun logDisplayed(placement: Int, adType: Int, network: String, revenue: Double) =
        AnalyticsHub.post(AnalyticsHub().register("ad_impression", FillSuccessEvent(placement, revenue, network, "")))

    /** An impression with its revenue, under the source label, ad format and placement name. */
    @JvmStatic
    fun logImpression(ad: com.velvovik.sdk.AdContentInfo, source: String, format: String, placement: String) {
        val content = ad as com.velvovik.internal.content.AdContent
        AnalyticsHub.post(AnalyticsHub().register("ad_revenue") {
            it.putString("source", source); it.putString("format", format); it.putString("placement", placement)
            it.putString("network", content.e.c); it.putDouble("revenue", content.k_2)
        })
    }

    /** A placement's name: 2 hot start, 3 connect, 4 settings. */
    @JvmStatic
    fun placementName(placement: Int) = when (placement) { 2 -> "hot"; 3 -> "connect"; 4 -> "setting"; else -> "other" }

    /** Whether the ad of a placement may show for this user, and why. */
    @JvmStatic
    fun log(placement: Int, adType: Int, reason: String) = log(placement, adType, reason, false)

    /** [log] under the name the paid popup calls. */
    fun report(placement: Int, adType: Int, reason: String, enabled: Boolean) = log(placement, adType, reason, enabled)

    @JvmStatic
    fun log(placement: Int, adType: Int, reason: String, enabled: Boolean) =
        AnalyticsHub.post(AnalyticsHub().register("ad_switch", AdTriggerConfig(placement, reason, enabled)))

    /** [log] under the name the connect ad wait calls. */
    fun logEvent(placement: Int, adType: Int, reason: String, enabled: Boolean) = log(placement, adType, reason, enabled)

    /** A placement's ad could not show, and why. */
    fun logWarning(placement: Int, adType: Int, reason: String) = log(placement, adType, reason, false)
}
