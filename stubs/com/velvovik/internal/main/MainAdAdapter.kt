// Stand-in for the CAS mediation SDK (renamed com.velvovik): the SDK's main adapter and its remote
// configuration (MainAdAdapter, MainAdConfig), and the event factory of the ad units (AdapterRegistry).
package com.velvovik.internal.main

import com.velvovik.internal.services.AdEvent

/** The remote configuration: interstitial interval (s), unit per format value, the default unit id. */
class MainAdConfig {
    var interstitialInterval = 0
    val adUnits = HashMap<Int, String>()
    var defaultUnitId: String? = null
    val flags = HashMap<String, Boolean>()

    fun optBoolean(key: String): Boolean? = flags[key]
}

/** The initialized SDK with its configuration. */
class MainAdAdapter(val config: MainAdConfig) {
    class Session(val config: Any)

    val isInitialized = true
    val session = Session(config)

    companion object {
        val main = MainAdAdapter(MainAdConfig())
    }
}

object AdapterRegistry {
    fun createEvent(code: Int, adUnit: String): AdEvent? = AdEvent(code, adUnit)
}
