package transport

import android.os.Build

/** The CCT upload backend: the read timeout and the encoder of request bodies (datatransport CctTransportBackend). */
class TransportBackend(@JvmField val readTimeout: Int, @JvmField val requestEncoder: RequestEncoder) {
    /** The JSON data encoder with its configuration. */
    class RequestEncoder(@JvmField val config: Any)

    /** The event with the device's metadata added, as it is stored for upload. */
    fun decorate(event: TransportEvent): TransportEvent = event.copy(metadata = event.metadata + mapOf(
        "sdk-version" to Build.VERSION.SDK_INT.toString(), "model" to Build.MODEL, "manufacturer" to Build.MANUFACTURER))
}
