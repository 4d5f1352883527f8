/*
 * Checks proxy latency probing against two loopback ports: one held by an open ServerSocket, and
 * one opened and closed so nothing listens on it. ClashApiController starts from a config with one
 * outbound per port, and its port is published through ServerState.proxyPort for ProxyPinger.
 * pingAll takes (tag, name) pairs and returns the names split into available and unavailable.
 */
package latency

import app.pages.ServerState
import io.nekohasekai.libbox.ClashApiController
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class PingAllTest {
    @Test
    fun listeningPortGetsADelayAndClosedPortFails() {
        val listening = ServerSocket(0)
        // Binding and then closing yields a port that was free and now refuses connections.
        val closedPort = ServerSocket(0).run { close(); localPort }
        val config = """{"outbounds":[
            {"type":"shadowsocks","tag":"up","server":"127.0.0.1","server_port":${listening.localPort}},
            {"type":"shadowsocks","tag":"down","server":"127.0.0.1","server_port":$closedPort}]}"""
        val controller = ClashApiController(config, 0)
        try {
            ServerState.proxyPort = controller.port
            val up = runBlocking { ProxyPinger.pingProxy("up") }
            // The response's delay must fall between 1 and 2998 ms.
            assertTrue(up is SuccessResult && JSONObject(up.response).getInt("delay") in 1..2998)
            assertTrue(runBlocking { ProxyPinger.pingProxy("down") } is ErrorResult)
            val (available, unavailable) = runBlocking { pingAll(arrayListOf("down" to "Closed", "up" to "Open")) }
            assertEquals(listOf("Open"), available)
            assertEquals(listOf("Closed"), unavailable)
        } finally {
            // Closed in finally so the controller and the socket are released even when an
            // assertion fails.
            controller.close()
            listening.close()
        }
    }
}
