package app.tasks3

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.app.SoApplication

/** One analytics event: its name and what fills its parameters. */
class AnalyticsHub {
    var name: String? = null
    var filler: ((Bundle) -> Unit)? = null

    fun put(name: String, filler: ((Bundle) -> Unit)?) {
        this.name = name
        this.filler = filler
    }

    fun register(name: String, filler: ((Bundle) -> Unit)?): AnalyticsHub = apply { put(name, filler) }

    fun sendTo(sink: (String, Bundle) -> Unit) {
        val eventName = name ?: return
        val bundle = Bundle()
        filler?.invoke(bundle)
        sink(eventName, bundle)
    }

    companion object {
        @JvmStatic
        val defaultSink: (String, Bundle) -> Unit = { name, bundle ->
            FirebaseAnalytics.getInstance(SoApplication.appContext()).logEvent(name, bundle)
        }

        @JvmStatic
        fun post(hub: AnalyticsHub) = hub.sendTo(defaultSink)

        @JvmStatic
        fun send(hub: AnalyticsHub) = post(hub)
    }
}
