package transport

/** Where events go: a backend, a priority and backend extras (datatransport TransportContext). */
data class EventContext(val backendName: String, val priority: Int, val extras: ByteArray?)
