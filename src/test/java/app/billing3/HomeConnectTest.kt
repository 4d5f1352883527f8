package app.billing3

import android.content.Intent
import android.os.Looper
import android.view.View
import app.AppContext
import app.pages.ServerState
import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.bean.Server
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.bg.ServiceConnection
import io.nekohasekai.sfa.constant.Status
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HomeConnectTest {
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The home tab in MainActivity (the one MainActivity shows, else added as "home"). */
    private fun host(): Pair<MainActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("home") as? HomeFragment
            ?: HomeFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it, "home").commitNow() }
        return activity to fragment
    }

    @Test
    fun connectTapBuildsConfigRunsTheCoreShowsConnectedAndDisconnects() {
        val node = ServerSocket(0)
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Testland", city = "Here", code = "us",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks",
                """{"server_port":${node.localPort},"method":"aes-128-gcm","password":"p"}""")))
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val (activity, home) = host()
        val b = home.binding!!
        assertEquals("Testland", b.homeCountryName.text.toString())
        assertEquals(View.VISIBLE, b.homeNoConnectLl.visibility)
        // MainActivity's service connection hands each status to the home tab.
        ServiceConnection(activity, object : ServiceConnection.Callback {
            override fun onServiceStatusChanged(status: Status) = home.hotSwap(status, "")
        }).reconnect()
        shadowOf(Looper.getMainLooper()).idle()

        b.homeConnectLayout.performClick()
        // The system's VPN consent screen opens; the user accepts.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null)
        val app = shadowOf(AppContext.app())
        idleUntil { app.peekNextStartedService() != null }
        val start = app.nextStartedService
        assertEquals(BoxService::class.java.name, start.component!!.className)
        val config = JSONObject(File(activity.filesDir, "configs/config.json").readText())
        val outbounds = config.getJSONArray("outbounds")
        val ss = (0 until outbounds.length()).map { outbounds.getJSONObject(it) }.single { it.optString("tag") == ServerState.protocolName }
        assertEquals(node.localPort, ss.getInt("server_port"))
        assertTrue(config.getJSONArray("inbounds").getJSONObject(0).getBoolean("auto_route"))

        Robolectric.buildService(BoxService::class.java, start).create().startCommand(0, 1)
        idleUntil { b.llConnectedState.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.llConnectedState.visibility)
        assertEquals(View.GONE, b.homeConnectingLl.visibility)
        assertTrue(activity.connectResultLogged)
        home.onPause(); home.onResume()
        assertEquals(ConnectStartedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        b.homeConnectLayout.performClick()
        idleUntil { b.idleLay.visibility == View.VISIBLE }
        assertEquals(Status.Stopped, BoxService.status)
        assertEquals(View.VISIBLE, b.idleLay.visibility)
        node.close()
    }

    @Test
    fun theCityLookedUpAfterAConnectIsStoredAndShownOnTheHomeTab() {
        var city = "Loopville"
        val lookup = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        lookup.createContext("/ip") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("203.0.113.7".toByteArray()) } }
        lookup.createContext("/locale") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("""{"city":"$city"}""".toByteArray()) } }
        lookup.start()
        try {
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${lookup.address.port}/ip")
            AppContext.prefs().putString("locale_lookup_urls", "http://127.0.0.1:${lookup.address.port}/locale")
            val (_, home) = host()
            // A connect restarts the locale sync (hotSwap's Started branch).
            app.billing2.LocaleManager.restartLocaleSync(false)
            idleUntil { home.binding!!.homeCity.text.toString() == "Loopville" }
            assertEquals("Loopville", home.binding!!.homeCity.text.toString())
            assertEquals("Loopville", AppContext.prefs().getString("user_city_location", ""))

            // An empty city keeps the stored one.
            city = ""
            runBlocking { latency.CityLocationUpdater.update() }
            assertEquals("Loopville", AppContext.prefs().getString("user_city_location", ""))
        } finally {
            lookup.stop(0)
        }
    }
}
