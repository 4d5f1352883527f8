package transport

/** The CCT upload backend: the read timeout and the encoder of request bodies (datatransport CctTransportBackend). */
class TransportBackend(@JvmField val readTimeout: Int, @JvmField val requestEncoder: RequestEncoder) {
    /** The JSON data encoder with its configuration. */
    class RequestEncoder(@JvmField val config: Any)
}
