// Stand-in for Mintegral SDK internals: a listener handed a map of device info.
package com.mbridge.msdk.config.component.info.provider.listener

interface DeviceInfoListener {
    fun a(map: MutableMap<Any?, Any?>?)
}
