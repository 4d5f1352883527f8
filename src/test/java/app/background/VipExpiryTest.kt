/*
 * Runs the VIP-expiry watch against a connection to a rewarded server. Before each test, a
 * loopback backend starts and registerUser creates the user whose VIP expiry the backend then
 * sets. connect() builds the sing-box config for a shadowsocks outbound aimed at a local listening
 * socket and starts BoxService. After each test, the watch jobs are cancelled and the service,
 * backend and socket are stopped, so nothing carries over into the next test.
 */
package app.background

import app.AppContext
import com.pack.deeply.words.premium.loopbackBackend
import app.billing.configBuildCoroutine
import app.billing2.ConnectionChecker
import app.pages.AppSettings
import app.pages.FeatureFlags
import app.pages.ServerState
import backend.BackendServer
import com.pack.deeply.words.pages.bean.Server
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.constant.Status
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class VipExpiryTest {
    private lateinit var backend: BackendServer
    /**
     * A listening socket on a free port gives the shadowsocks outbound a real local target.
     */
    private val node = ServerSocket(0)

    @Before
    fun start() {
        backend = loopbackBackend()
        // fetchUserInfo later reads user_id, which registration stores.
        runBlocking { ConnectionChecker.registerUser() }
    }

    @After
    fun stop() {
        DisconnectHelper.reconnectJob?.cancel()
        DisconnectHelper.vipJob?.cancel()
        BoxService.stop()
        backend.stop()
        node.close()
    }

    /** Connects to a rewarded (sType 2) server the way the connect flow builds and runs it. */
    private fun connect() {
        val app = AppContext.app()
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Test", city = "Here", code = "us", sType = 2,
            serverConfigList = listOf(Server.ServerConfig("shadowsocks",
                """{"server_port":${node.localPort},"method":"aes-128-gcm","password":"p"}""")))
        // The !! fails the test if the template config cannot be prepared from the assets.
        val file = SingBoxConfig.prepareConfigFile(app.filesDir, app.assets)!!
        // Fills the prepared file's outbounds from ServerState.currentServer.
        runBlocking { configBuildCoroutine(file, JSONObject(file.readText()).getJSONArray("outbounds"), null) }
        Robolectric.buildService(BoxService::class.java).create().startCommand(0, 1)
        // As MainActivity's service-connection callback stores it.
        FeatureFlags.status = BoxService.status
    }

    @Test
    fun vipExpiringDuringTheConnectionTurnsPremiumOffAndStopsTheRewardedServer() {
        val uid = AppContext.prefs().getString("user_id", "")
        // The VIP ends three seconds from now, within this test.
        backend.setVipExpiry(uid, System.currentTimeMillis() + 3000)
        runBlocking { ConnectionChecker.fetchUserInfo() }
        // loginFlag is true while the VIP is valid.
        assertTrue(AppSettings.loginFlag.value)
        // The rewarded time is set 1 ms in the past, so it cannot keep the server open once the
        // VIP ends.
        AppContext.prefs().putLong("rewarded_expired_time", System.currentTimeMillis() - 1)

        connect()
        assertEquals(Status.Started, BoxService.status)
        // lastStartTime must be positive and no more than 3000, the expiry offset set above.
        assertTrue(DisconnectHelper.lastStartTime in 1..3000)
        // Waits for the watch to finish; once it has, the reconnect job is running, premium is off
        // and the rewarded connection is stopped.
        runBlocking { DisconnectHelper.vipJob!!.join() }

        assertTrue(DisconnectHelper.reconnectJob!!.isActive)
        assertFalse(AppSettings.loginFlag.value)
        assertEquals(Status.Stopped, BoxService.status)
    }

    @Test
    fun stillValidVipEndsTheWatchAndLeavesTheConnection() {
        val uid = AppContext.prefs().getString("user_id", "")
        backend.setVipExpiry(uid, System.currentTimeMillis() + 3_600_000)
        runBlocking { ConnectionChecker.fetchUserInfo() }
        connect()
        // Zeroed so that any write by VipExpirationJob would show up.
        DisconnectHelper.lastStartTime = 0
        // Runs the expiry step directly, with the VIP still an hour away.
        runBlocking { VipExpirationJob() }

        assertTrue(DisconnectHelper.vipJob!!.isCancelled)
        assertEquals(0L, DisconnectHelper.lastStartTime)
        // takeIf maps an inactive job to null, so this accepts either a missing reconnect job or
        // one that is not running.
        assertEquals(null, DisconnectHelper.reconnectJob?.isActive?.takeIf { it })
        assertEquals(Status.Started, BoxService.status)
    }
}
