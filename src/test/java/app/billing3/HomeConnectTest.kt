/*
 * Drives the home tab inside MainActivity through connect flows. A tap or a network event writes
 * configs/config.json from ServerState.currentServer, asks for VPN consent and starts BoxService,
 * whose status comes back through hotSwap to switch the layout. The tests share process-wide state
 * (ServerState, AppContext.prefs, AdManager flags, AppSettings) and set what they need before
 * host() builds the activity. idleUntil is the common wait: it turns the main looper while
 * background work runs on real threads.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import ads.startup.AdManager
import app.connection.ui.AdStage
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.background.SingBoxConfig
import app.pages.AppSettings
import app.wifi.security.NetworkMonitor
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class HomeConnectTest {
    /**
     * Polls for up to 30 s of real time. Each round runs 50 ms of main-looper time, then sleeps 20
     * ms so other threads can progress. On timeout it returns without failing, and the asserts
     * after it report the problem. For example, a condition met on the third round returns after
     * about 60 ms of real sleep and 150 ms of looper time.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The home tab in MainActivity (the one MainActivity shows, else added as "home"). */
    private fun host(): Pair<MainActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow creates the added fragment's view before host() returns, so its binding can be
        // read at once.
        val fragment = activity.supportFragmentManager.findFragmentByTag("home") as? HomeFragment
            ?: HomeFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it, "home").commitNow() }
        return activity to fragment
    }

    @Test
    fun connectTapBuildsConfigRunsTheCoreShowsConnectedAndDisconnects() {
        // Port 0 lets the system pick a free port; that port goes into the server config and is
        // checked again in the written outbounds.
        val node = ServerSocket(0)
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Testland", city = "Here", code = "us",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks",
                """{"server_port":${node.localPort},"method":"aes-128-gcm","password":"p"}""")))
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // Ads off: the connect goes straight on (the connect interstitial has its own test).
        AdManager.isEnabled = false
        val (activity, home) = host()
        val b = home.binding!!
        assertEquals("Testland", b.homeCountryName.text.toString())
        assertEquals(View.VISIBLE, b.homeNoConnectLl.visibility)
        // MainActivity's service connection hands each status to the home tab.
        ServiceConnection(activity, object : ServiceConnection.Callback {
            override fun onServiceStatusChanged(status: Status) = home.hotSwap(status, "")
        }).reconnect()
        // Runs the posted work so the first status reaches the home tab before the tap.
        shadowOf(Looper.getMainLooper()).idle()

        b.homeConnectLayout.performClick()
        // The system's VPN consent screen opens; the user accepts.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Taking the request removes it from the shadow's queue; receiveResult then hands
        // RESULT_OK back to the activity, as if the consent screen had returned.
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null)
        val app = shadowOf(AppContext.app())
        // The shadow only records the startService call; the service itself is not run here.
        idleUntil { app.peekNextStartedService() != null }
        val start = app.nextStartedService
        assertEquals(BoxService::class.java.name, start.component!!.className)
        val config = JSONObject(File(activity.filesDir, "configs/config.json").readText())
        val outbounds = config.getJSONArray("outbounds")
        // single() fails unless exactly one outbound carries the protocol's tag.
        val ss = (0 until outbounds.length()).map { outbounds.getJSONObject(it) }.single { it.optString("tag") == ServerState.protocolName }
        assertEquals(node.localPort, ss.getInt("server_port"))
        assertTrue(config.getJSONArray("inbounds").getJSONObject(0).getBoolean("auto_route"))

        // Creates BoxService with the recorded intent and delivers it with flags 0 and start id 1.
        // The status it reports reaches hotSwap through the callback set up above.
        Robolectric.buildService(BoxService::class.java, start).create().startCommand(0, 1)
        idleUntil { b.llConnectedState.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.llConnectedState.visibility)
        assertEquals(View.GONE, b.homeConnectingLl.visibility)
        assertTrue(activity.connectResultLogged)
        // A pause and resume while connected; the next assert expects ConnectStartedActivity to
        // have been started by then.
        home.onPause(); home.onResume()
        assertEquals(ConnectStartedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A second tap on the same layout while connected is the disconnect.
        b.homeConnectLayout.performClick()
        idleUntil { b.idleLay.visibility == View.VISIBLE }
        assertEquals(Status.Stopped, BoxService.status)
        assertEquals(View.VISIBLE, b.idleLay.visibility)
        // Closed last, so the port stays bound through the whole connected phase.
        node.close()
    }

    @Test
    fun theCityLookedUpAfterAConnectIsStoredAndShownOnTheHomeTab() {
        // The /locale handler reads this on every request, so changing it later changes the next
        // answer.
        var city = "Loopville"
        // Port 0 picks a free port; both lookup URLs stored below point at it.
        val lookup = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        // A length of 0 in sendResponseHeaders sends a chunked body, which ends when use closes
        // the stream.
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
            // Calls the updater directly and blocks until it finishes, so the check needs no wait.
            runBlocking { latency.CityLocationUpdater.update() }
            assertEquals("Loopville", AppContext.prefs().getString("user_city_location", ""))
        } finally {
            // Stops with no delay even when an assert fails, which frees the port.
            lookup.stop(0)
        }
    }

    @Test
    fun aConnectTapShowsTheInterstitialAndGoesOnOnceItCloses() {
        // This flag is global, and readyToConnect and other tests turn it off, so this test sets
        // it itself.
        AdManager.isEnabled = true
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Testland", city = "Here", code = "us",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks", """{"server_port":1,"method":"aes-128-gcm","password":"p"}""")))
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val (activity, home) = host()
        var loaded: Any? = null
        // The load runs in the manager's own scope; the wait below needs a non-null result before
        // the tap.
        AdManager.scope.launch { loaded = AdManager.interstitial().loadAd(3) }
        idleUntil { loaded != null }
        home.binding!!.homeConnectLayout.performClick()
        idleUntil { AdManager.isAdShowing }
        // Runs the work the ad start posted, so the dialog is showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The controller's value is expected to be STAGE_1 while the ad is up.
        assertEquals(AdStage.STAGE_1, home.adController!!.i.value)
        // The VPN consent (the connect going on) waits while the ad is up.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        // Closing the ad dialog is what lets the connect go on to the consent request.
        ShadowDialog.getLatestDialog().dismiss()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertFalse(AdManager.isAdShowing)
        assertNull(AdManager.pendingAdapter)
    }
    /** A server to connect to, the permissions the start asks for given, ads off. */
    private fun readyToConnect() {
        // Port 1 has no socket behind it; the tests that use this stop at the consent request or
        // the written config.
        ServerState.currentServer = Server(ipv4 = "127.0.0.1", country = "Testland", city = "Here", code = "us",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks", """{"server_port":1,"method":"aes-128-gcm","password":"p"}""")))
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        AdManager.isEnabled = false
    }

    @Test
    fun withAutoProtectOnJoiningAnUnsecuredWifiConnects() {
        readyToConnect()
        // Sets auto-protect to act on open Wi-Fi before the activity starts its network watch.
        AppContext.prefs().putString("protect_switch_237", "Unsecured_Wifi")
        // This static is cleared before the activity is built, so a transport left by an earlier
        // test in this process isn't taken as the last one.
        NetworkMonitor.lastTransportType = null
        val cm = AppContext.app().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // An open Wi-Fi named Cafe, fully associated (supplicant COMPLETED).
        val open = WifiInfo.Builder().setSsid("Cafe".toByteArray()).setCurrentSecurityType(WifiInfo.SECURITY_TYPE_OPEN).build()
        open.supplicantState = SupplicantState.COMPLETED
        shadowOf(AppContext.app().getSystemService(WifiManager::class.java)).setConnectionInfo(open)
        // MainActivity's network watch sees the open Wi-Fi: the home tab connects (the VPN consent is asked).
        val (activity, _) = host()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The consent request alone doesn't show the config was built, so the file is checked for
        // the protocol tag too.
        assertTrue(File(activity.filesDir, "configs/config.json").readText().contains(ServerState.protocolName))
    }

    @Test
    fun aRuleAndADnsModeSetAfterAConnectAreInTheNextConnectsConfig() {
        readyToConnect()
        // Sets a VIP expiry one hour (3,600,000 ms) ahead of now.
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        // With dnsSwitch at 1, the first config's dns.final is expected to be dns_direct.
        AppSettings.dnsSwitch = 1
        val (activity, home) = host()
        fun connect(): JSONObject {
            home.startConnect(userClick = true)
            idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            // Taking the request empties the queue, so the next connect() call's wait only ends on
            // a new request.
            shadowOf(activity).nextStartedActivityForResult
            return JSONObject(File(activity.filesDir, "configs/config.json").readText())
        }
        assertEquals("dns_direct", connect().getJSONObject("dns").getString("final"))
        // After a connect: the DNS back to Auto, then a site that goes through the VPN only.
        AppSettings.dnsSwitch = 0
        // The config template from the assets; with the DNS back to Auto, the next build must keep
        // its dns.final.
        val template = JSONObject(SingBoxConfig.readConfig(activity.assets, "")!!)
        assertEquals(template.getJSONObject("dns").getString("final"), connect().getJSONObject("dns").getString("final"))
        // (set in the store the config build reads)
        SingBoxConfig.prefs.prefs.putBoolean("use_vpn_only_Switch", true)
        // Adds example.org to the site list; the next config's route section is expected to
        // mention it.
        SingBoxConfig.prefs.add("websites_use", "example.org")
        val next = connect()
        assertTrue(next.getJSONObject("route").toString().contains("example.org"))
    }

    @Test
    fun aGroupUpdateThatPicksAnotherNodeSwitchesToIt() {
        val first = Server(ipv4 = "10.0.0.1", country = "A")
        val second = Server(ipv4 = "10.0.0.2", country = "B")
        val (_, home) = host()
        app.billing2.ServerListManager.allServers = listOf(first, second)
        // An empty Server as the starting node, so the first wait only passes once the update has
        // set it to the first server.
        ServerState.connectedNode = Server()
        // Builds one urltest group named fastlocation whose selected tag is the server's
        // shadowsocks tag from buildTag, with no member list.
        fun pick(server: Server) = home.updateGroups(listOf(io.nekohasekai.libbox.OutboundGroup(
            "fastlocation", "urltest", SingBoxConfig.buildTag(server, "shadowsocks"), emptyList())))
        pick(first)
        idleUntil { ServerState.connectedNode.host == first.host }
        // The core's url test now picks the other node while the first is connected.
        pick(second)
        idleUntil { ServerState.connectedNode.host == second.host }
        assertEquals(second.host, ServerState.connectedNode.host)
    }
}

