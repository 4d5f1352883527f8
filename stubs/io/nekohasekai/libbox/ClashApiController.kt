// Stand-in for the clash-API controller of the sing-box core (libbox), the piece that answers
// GET /proxies/{tag}/delay on the config's external_controller port. Instead of a URL test through
// the proxy it measures a TCP connect to the outbound's server:server_port.
package io.nekohasekai.libbox

import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * Answers the delay route on loopback, one daemon thread per connection, with targets from config
 * outbounds that have a server.
 */
class ClashApiController(configJson: String, port: Int) {
    private val outbounds = HashMap<String, Pair<String, Int>>()
    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort

    init {
        val arr = JSONObject(configJson).optJSONArray("outbounds")
        for (i in 0 until (arr?.length() ?: 0)) {
            val o = arr!!.getJSONObject(i)
            if (o.has("server")) outbounds[o.getString("tag")] = o.getString("server") to o.optInt("server_port")
        }
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { s.use { answer(it) } }
            }
        }
    }

    private fun answer(s: Socket) {
        val line = s.getInputStream().bufferedReader().readLine() ?: return
        val path = line.split(" ").getOrElse(1) { "" }
        // Only this route is served, with no secret check; other paths get 404 where sing-box
        // serves its whole clash API.
        val m = Regex("^/proxies/([^/?]+)/delay\\?(.*)$").find(path)
        val (code, body) = if (m == null) 404 to """{"message":"not found"}""" else {
            val tag = URLDecoder.decode(m.groupValues[1], "UTF-8")
            val timeout = Regex("timeout=(\\d+)").find(m.groupValues[2])?.groupValues?.get(1)?.toInt() ?: 5000
            val target = outbounds[tag]
            if (target == null) 404 to """{"message":"resource not found"}""" else delayOf(target, timeout)
        }
        val bytes = body.toByteArray()
        val status = when (code) { 200 -> "OK"; 404 -> "Not Found"; else -> "Gateway Timeout" }
        s.getOutputStream().write(
            ("HTTP/1.1 $code $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                "Connection: close\r\n\r\n").toByteArray() + bytes
        )
    }

    private fun delayOf(target: Pair<String, Int>, timeout: Int): Pair<Int, String> {
        val start = System.nanoTime()
        return try {
            Socket().use { it.connect(InetSocketAddress(target.first, target.second), timeout) }
            200 to """{"delay":${((System.nanoTime() - start) / 1_000_000).coerceAtLeast(1)}}"""
        } catch (e: Exception) {
            504 to """{"message":"${e.javaClass.simpleName}"}"""
        }
    }

    fun close() = server.close()
}
