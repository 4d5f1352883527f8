package app.tasks3

import android.content.Intent
import android.os.Bundle

/** Reads the extras of an intent that a push notification started. */
object PushIntentHandler {
    @JvmStatic
    fun handle(intent: Intent?) {
        if (intent?.getBooleanExtra("from_notification", false) != true) return
        val event = AnalyticsHub()
        val method = intent.getStringExtra("extra_call_method")
        event.put("push_click") { bundle: Bundle -> bundle.putString("method", method) }
        AnalyticsHub.post(event)
    }

    @JvmStatic
    fun handlePushIntent(intent: Intent?) = handle(intent)
}
