/*
 * Follows one connect from start to finish. A shadowsocks server aimed at a local socket is
 * written into the prepared sing-box config, and the config is checked. BoxService is then started
 * with a status listener and a log client attached, a ping goes through the proxy, and the service
 * is stopped. The listener records every status it receives, so the exact sequence can be
 * compared.
 */
package app.billing

import app.AppContext
import app.background.SingBoxConfig
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.bg.ServiceConnection
import io.nekohasekai.sfa.constant.Status
import io.nekohasekai.sfa.utils.CommandClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import latency.ProxyPinger
import latency.SuccessResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ConnectConfigTest {
    @Test
    fun chosenServerBuildsConfigAndTheCoreRunsIt() {
        val app = AppContext.app()
        // A listening socket gives the outbound a port that accepts connections, so the ping
        // through the proxy can succeed.
        val node = ServerSocket(0)
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Test", city = "Here", code = "us",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks",
                """{"server_port":${node.localPort},"method":"aes-128-gcm","password":"p"}""")))
        val file = SingBoxConfig.prepareConfigFile(app.filesDir, app.assets)!!
        // configBuildCoroutine writes into file and returns whether it succeeded.
        val built = runBlocking { configBuildCoroutine(file, JSONObject(file.readText()).getJSONArray("outbounds"), null) }
        assertTrue(built)

        val config = JSONObject(file.readText())
        val outbounds = config.getJSONArray("outbounds")
        // single() requires exactly one outbound tagged with the current protocol name.
        val ss = (0 until outbounds.length()).map { outbounds.getJSONObject(it) }.single { it.optString("tag") == ServerState.protocolName }
        assertEquals("shadowsocks", ss.getString("type"))
        assertEquals("127.0.0.1", ss.getString("server"))
        // The first inbound must route traffic automatically, and the route must have at least one
        // rule.
        assertTrue(config.getJSONArray("inbounds").getJSONObject(0).getBoolean("auto_route"))
        assertTrue(config.getJSONObject("route").getJSONArray("rules").length() > 0)

        val seen = ArrayList<Status>()
        ServiceConnection(app, object : ServiceConnection.Callback {
            override fun onServiceStatusChanged(status: Status) { seen.add(status) }
        }).reconnect()
        // Idling the main looper delivers the first status, Stopped, before the service starts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val logs = ArrayList<String>()
        CommandClient(GlobalScope, CommandClient.ConnectionType.Log, object : CommandClient.Handler {
            override fun appendLogs(message: MutableList<String>) { logs.addAll(message) }
        }).connect()
        Robolectric.buildService(BoxService::class.java).create().startCommand(0, 1)
        // The listener must see exactly Stopped, Starting and Started, in that order.
        assertEquals(listOf(Status.Stopped, Status.Starting, Status.Started), seen)
        assertTrue(logs.any { it.endsWith("sing-box started") })
        // The ping goes out through the outbound's tag.
        assertTrue(runBlocking { ProxyPinger.pingProxy(ss.getString("tag")) } is SuccessResult)
        BoxService.stop()
        // Stopping the service sends a final Stopped.
        assertEquals(Status.Stopped, seen.last())
        node.close()
    }
}
