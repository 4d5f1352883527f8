package transport

/** An event to upload: its transport name, time, payload and metadata (datatransport EventInternal). */
data class TransportEvent(val transportName: String, val eventMillis: Long, val payload: ByteArray, val metadata: Map<String, String> = emptyMap())
