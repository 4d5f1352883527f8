// Stand-in for the CAS mediation SDK: the SDK's main adapter and its remote
// configuration (MainAdAdapter, MainAdConfig), and the event factory of the ad units (AdapterRegistry).
package com.velvovik.internal.main

import com.velvovik.internal.services.AdEvent

/** The remote configuration: interstitial interval (s), unit per format value, the default unit id. */
class MainAdConfig {
    var interstitialInterval = 0
    val adUnits = HashMap<Int, String>()
    var defaultUnitId: String? = null
    val flags = HashMap<String, Boolean>()
    val settings = HashMap<String, Any?>()

    fun optBoolean(key: String): Boolean? = flags[key]
}

/** The initialized SDK with its configuration. */
class MainAdAdapter(val config: MainAdConfig) {
    class Session(val config: Any)

    val isInitialized = true
    val session = Session(config)
    /** Init listeners waiting for the result; the init error; the app's own settings; the init state. */
    var initListeners: MutableList<(initialization.DnsClickListener) -> Unit>? = null
    var initError: String? = null
    var customSettings: Any? = null
    val controller = Controller()
    /** The dispatcher of core SDK loads; the ad stack of each format by value. */
    var e: LoadDispatcher? = null
    val c = HashMap<Int, AdStack>()

    class Controller {
        var current: Any = InitializationState(null)
    }

    companion object {
        val main = MainAdAdapter(MainAdConfig())
    }
}

object AdapterRegistry {
    /** A new content request of [format] for a bridged load. */
    /** The adapter of the network [networkId]. */
    fun findAdapter(networkId: Int) = lookup.AdapterLookup.getAdapter(networkId)

    fun create(format: com.velvovik.sdk.AdType) = com.velvovik.internal.content.nativead.NativeAdCallback(format, "bridge")

    fun createEvent(code: Int, adUnit: String): AdEvent? = AdEvent(code, adUnit)
}

/** The SDK's init state: the country its source info gives. */
class InitializationState(val sourceInfo: String?)
