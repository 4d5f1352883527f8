package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.os.Looper
import app.AppContext
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import com.sun.net.httpserver.HttpServer
import event.StartConnectEvent
import io.nekohasekai.sfa.bg.BoxService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectStartedActivityTest {
    /**
     * Polls [done] for at most 20 seconds and advances the main looper's clock 100 ms each round
     * so that posted and delayed tasks run. On timeout it returns without failing, and the
     * assertions after it report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives threads outside the looper, such as the lookup server and the
            // core, time to answer between rounds.
            Thread.sleep(20)
        }
    }

    @After
    fun stop() = BoxService.stop()

    /** A running core on a config with one node on this machine, as a connect leaves it. */
    private fun startCore(node: ServerSocket) {
        val app = AppContext.app()
        File(app.filesDir, "configs").mkdirs()
        // The single outbound's server_port is the node socket's own port, so the node points at a
        // socket listening on this machine. Its tag matches protocolName below.
        File(app.filesDir, "configs/config.json").writeText("""{"inbounds":[{"type":"tun","tag":"tun-in"}],
            "outbounds":[{"type":"shadowsocks","tag":"node-1","server":"127.0.0.1","server_port":${node.localPort}}]}""")
        ServerState.protocolName = "node-1"
        ServerState.proxyPort = 0
        ServerState.currentServer = Server(country = "Testland", city = "Here", code = "us")
        Robolectric.buildService(BoxService::class.java).create().startCommand(0, 1)
    }

    @Test
    fun afterAConnectThePageShowsTheExitAddressTheServerTheSpeedAndThePing() {
        val node = ServerSocket(0)
        val lookup = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var answer = "203.0.113.7"
        // The handler reads [answer] on every request, so changing the variable later changes what
        // the next lookup returns.
        lookup.createContext("/ip") { ex ->
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        lookup.start()
        try {
            // Set before the page is built so that its first lookup reaches this server.
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${lookup.address.port}/ip")
            startCore(node)
            val page = Robolectric.buildActivity(ConnectStartedActivity::class.java).setup().get()
            val b = page.binding!!
            // The address and the ping both come from background work, so the wait lasts until
            // both labels have text.
            idleUntil { b.ipTv.text.isNotEmpty() && b.pingText.text.isNotEmpty() }
            assertEquals("203.0.113.7", b.ipTv.text.toString())
            assertEquals("Here, Testland", b.cityTv.text.toString())
            assertTrue(b.pingText.text.toString(), b.pingText.text.matches(Regex("\\d+ ms")))
            // No traffic passes through the core here, so both speed labels read zero.
            assertEquals("0 B/s", b.uploadSpeedText.text.toString())
            assertEquals("0 B/s", b.downloadSpeedText.text.toString())

            // A connect result relayed to the page asks for the exit address again.
            answer = "198.51.100.9"
            EventBus.getDefault().post(StartConnectEvent())
            idleUntil { b.ipTv.text.toString() == "198.51.100.9" }
            assertEquals("198.51.100.9", b.ipTv.text.toString())
            // An IPv6 exit address with "::" between its groups.
            answer = "2001:db8::9"
            EventBus.getDefault().post(StartConnectEvent())
            idleUntil { b.ipTv.text.toString() == "2001:db8::9" }
            assertEquals("2001:db8::9", b.ipTv.text.toString())
        } finally {
            lookup.stop(0)
            node.close()
        }
    }

    @Test
    fun thePageShowsTheNativeAdInItsContainer() {
        // Points the lookup at loopback port 1 so the page never asks a host outside this machine.
        AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
        val page = Robolectric.buildActivity(ConnectStartedActivity::class.java).setup().get()
        val container = page.binding!!.nativeAdContainer
        idleUntil { container.childCount > 0 }
        assertEquals(1, container.childCount)
    }

    @Test
    fun starsRateAndCloseLeavesThePage() {
        AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
        val page = Robolectric.buildActivity(ConnectStartedActivity::class.java).setup().get()
        val b = page.binding!!
        b.star3.performClick()
        // Three stars start the feedback screen. Five stars start a store view for this package,
        // and the close icon finishes the page.
        assertEquals("com.pack.deeply.words.pages.activity.FeedBackActivity", shadowOf(page).nextStartedActivity.component!!.className)
        b.star5.performClick()
        val store = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + page.packageName, store.dataString)
        b.closeIV.performClick()
        assertTrue(page.isFinishing)
    }
}
