// Stand-in for Mintegral SDK internals: the device-info provider that keeps the collected map.
package com.mbridge.msdk.config.component.info.provider

open class DeviceInfoProvider {
    @JvmField val info = HashMap<Any?, Any?>()

    companion object {
        /** Adds the collected entries to the provider's info. */
        @JvmStatic
        fun a(provider: DeviceInfoProvider?, map: MutableMap<Any?, Any?>?) {
            if (provider != null && map != null) provider.info.putAll(map)
        }
    }
}
