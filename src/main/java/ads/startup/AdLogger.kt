package ads.startup

import ads.AdTriggerConfig
import app.tasks3.AnalyticsHub

/** Logs the ad-trigger decisions. */
object AdLogger {
    /** launchType 1 is a cold start, any other a warm one. */
    @JvmStatic
    fun logTrigger(launchType: Int, code: Int, reason: String, enabled: Boolean) {
        val event = AnalyticsHub()
        event.put(if (launchType == 1) "ad_trigger_cold" else "ad_trigger_hot", AdTriggerConfig(code, reason, enabled))
        AnalyticsHub.post(event)
    }
}
