package app.background

import java.net.InetAddress
import java.net.ServerSocket

/** A free loopback port for the core's controller, or null when none can be bound. */
fun configRefreshTask(): Int? =
    runCatching { ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort } }.getOrNull()
