/*
 * Holds one analytics event as a name and a bundle filler, then logs it. Each fill method (put,
 * register, event, logEvent, add) overwrites both fields, so a later call replaces the earlier
 * event. Each sending method, on the instance or the companion, goes through post, which calls
 * sendTo with defaultSink and logs to the provider's analytics. An event needs a name first:
 * without one, sendTo logs nothing.
 */
package app.tasks3

import android.os.Bundle
import app.analytics.AnalyticsProvider

/** One analytics event: its name and what fills its parameters. */
class AnalyticsHub {
    var name: String? = null
    var filler: ((Bundle) -> Unit)? = null

    fun put(name: String, filler: ((Bundle) -> Unit)?) {
        this.name = name
        this.filler = filler
    }

    /**
     * Returns this hub, so a registration can be passed straight to post, as logNetType does.
     */
    fun register(name: String, filler: ((Bundle) -> Unit)?): AnalyticsHub = apply { put(name, filler) }

    /** A kind-switch filler (ActionCallback) run on the event's bundle. */
    fun register(name: String, filler: app.activity.actions.ActionCallback): AnalyticsHub = register(name) { filler(it) }

    fun event(name: String, filler: ((Bundle) -> Unit)?) = put(name, filler)

    fun logEvent(name: String, filler: ((Bundle) -> Unit)?) = put(name, filler)

    fun add(name: String, filler: (Bundle.() -> Unit)?) = put(name, filler)

    fun send() = post(this)

    fun submit() = post(this)

    fun flush() = post(this)

    /** Logs the network type a tunnel came up on. */
    fun logNetType(type: String) = post(register("con_net_type") { it.putString("type", type) })

    /**
     * Builds a fresh bundle on each call, so sending twice runs the filler twice and logs two
     * events.
     */
    fun sendTo(sink: (String, Bundle) -> Unit) {
        val eventName = name ?: return
        val bundle = Bundle()
        filler?.invoke(bundle)
        sink(eventName, bundle)
    }

    companion object {
        @JvmStatic
        val defaultSink: (String, Bundle) -> Unit = { name, bundle ->
            AnalyticsProvider.getAnalytics().logEvent(name, bundle)
        }

        @JvmStatic
        fun post(hub: AnalyticsHub) = hub.sendTo(defaultSink)

        @JvmStatic
        fun send(hub: AnalyticsHub) = post(hub)

        @JvmStatic fun flush(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun dispatch(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun submit(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun report(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun track(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun sendEmpty(hub: AnalyticsHub) = post(hub)
        @JvmStatic fun sendUserProperties(hub: AnalyticsHub) = post(hub)
    }
}
