/*
 * Robolectric tests of ServerActivity, whose Location, Video and Game tabs are ServerListFragment
 * pages, each listing servers through a VpnServerAdapter fed by ServerListManager. reset clears
 * ServerListManager's shared lists and order before each test and stamps lastPullTime with now, so
 * the lists come from the shipped assets or from JSON put in preferences. page switches the pager
 * to a tab, drains the looper and finds that tab's fragment by its title argument. Other tests
 * cover the refresh event, picking a server, the refresh cooldown against a local HTTP server, and
 * that the logo does not overlap the tab labels.
 */
package com.pack.deeply.words.pages.activity

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.os.Looper
import app.AppContext
import app.billing2.ServerListManager
import app.billing3.ServerListFragment
import app.pages.ServerState
import app.premium.VpnServerAdapter
import com.pack.deeply.words.pages.bean.ServerOrderType
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ServerActivityTest {
    @Before
    fun reset() {
        ServerListManager.allServers = emptyList()
        ServerListManager.areaServers = emptyList()
        ServerListManager.serverOrder = ServerOrderType(mutableListOf(), mutableListOf())
        // A pull time of now falls inside the refresh cooldown that
        // secondRefreshWithinTwoMinutesIsRefused exercises, so activities built in the other tests
        // start no network pull.
        ServerListManager.lastPullTime = System.currentTimeMillis()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun page(activity: ServerActivity, index: Int): VpnServerAdapter {
        // The false argument switches pages without scrolling, and idle lets the pager create the
        // fragment before it is looked up.
        activity.binding!!.serverViewpager.setCurrentItem(index, false)
        idle()
        // Several ServerListFragment pages can be attached at once, so the one wanted is matched
        // by its title argument against tabTitles.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ServerListFragment>()
            .first { it.arguments?.getString("title") == activity.tabTitles[index] }
        return fragment.binding!!.vpnList.adapter as VpnServerAdapter
    }

    @Test
    fun listsTheShippedServersByLocationVideoAndGame() {
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        assertEquals(listOf("Location", "Video", "Game"), activity.tabTitles)
        // Location rows begin with the fast, free and reward entries, then countries in shipped
        // order; Video and Game rows are compared by country, which holds the service or game
        // name.
        assertEquals(listOf("fast", "free", "reward", "us", "jp", "gb"), page(activity, 0).servers.map { it.code })
        assertEquals(listOf("Netflix", "YouTube"), page(activity, 1).servers.map { it.country })
        assertEquals(listOf("PUBG", "Genshin"), page(activity, 2).servers.map { it.country })
    }

    @Test
    fun configuredGameOrderSurvivesTheAreaListAndHighSpeedIsRegionGated() {
        val body = AppContext.app().assets.open("singbox/least_servers.json").bufferedReader().readText()
        // Preference JSON replaces the shipped lists: the least list reuses the asset body with a
        // Game order of Genshin then PUBG, and the area list holds a single server with a Game
        // order of only PUBG.
        AppContext.prefs().putString("ufo_app_least_servers", """{"console":{"follow":{"Game":["Genshin","PUBG"]},"athwartship":$body}}""")
        AppContext.prefs().putString("ufo_app_area_servers", """{"console":{"follow":{"Game":["PUBG"]},"athwartship":[
            {"voice":"127.0.0.1","hits":"Singapore","transfers":"Singapore","fellow":"sg","workload":1,"thermocouples":true}]}}""")
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        // With an area list stored a high entry appears after free, and the Game tab keeps the
        // least list's order, Genshin then PUBG, not the area list's.
        assertEquals(listOf("fast", "free", "high", "reward", "us", "jp", "gb"), page(activity, 0).servers.map { it.code })
        assertEquals(listOf("Genshin", "PUBG"), page(activity, 2).servers.map { it.country })

        // With RU as first country a newly built activity drops the high entry while the rest of
        // the location list stays the same.
        app.pages.AppSettings.firstCountry = "RU"
        val restricted = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        assertEquals(listOf("fast", "free", "reward", "us", "jp", "gb"), page(restricted, 0).servers.map { it.code })
    }

    @Test
    fun refreshedServerListRebuildsTheOpenLists() {
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        val locations = page(activity, 0)
        // Drops jp from the shared list and posts the refresh event; the adapter fetched earlier
        // must show the change without the tab being reopened.
        ServerListManager.allServers = ServerListManager.getServers().filter { it.code != "jp" }
        org.greenrobot.eventbus.EventBus.getDefault().post(events.RefreshServerListEvent())
        idle()
        assertEquals(listOf("fast", "free", "reward", "us", "gb"), locations.servers.map { it.code })
    }

    @Test
    fun pickingAServerReturnsItAsTheCurrentServer() {
        val controller = Robolectric.buildActivity(ServerActivity::class.java).setup()
        idle()
        val list = controller.get().supportFragmentManager.fragments.filterIsInstance<ServerListFragment>().first()
            .binding!!.vpnList
        // The London group (a reward server, so no VIP needed) is the last location row.
        list.scrollToPosition(5)
        idle()
        // Position 5 is the sixth row, gb, in the location order fast, free, reward, us, jp, gb.
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        idle()
        assertEquals("gb", ServerState.currentServer.code)
        // Picking sets ServerState.currentServer and finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun secondRefreshWithinTwoMinutesIsRefused() {
        val body = AppContext.app().assets.open("singbox/least_servers.json").bufferedReader().readText()
        // A local HttpServer on an ephemeral port answers /servers with the shipped list wrapped
        // in the same console and athwartship shape as the preference JSON.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/servers") { ex ->
                val bytes = """{"console":{"athwartship":$body}}""".toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            AppContext.prefs().putString("server_list_url", "http://127.0.0.1:${server.address.port}/servers")
            // A pull time of zero lies outside the cooldown, so creating the activity starts
            // pollJob.
            ServerListManager.lastPullTime = 0L
            val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
            val first = activity.pollJob!!
            val deadline = System.currentTimeMillis() + 10_000
            // Waits up to ten seconds for that job to end, draining the looper every 20 ms so its
            // main-thread updates run.
            while (first.isActive && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
            idle()
            // A successful pull stamps lastPullTime, re-enables the refresh icon and shows the
            // success text.
            assertTrue(ServerListManager.lastPullTime > 0L)
            assertTrue(activity.binding!!.seversRefreshIv.isEnabled)
            assertEquals(activity.getString(com.pack.deeply.words.R.string.server_refresh_success),
                activity.binding!!.refreshStatusText.text.toString())
            // A second startRefresh(false) right after the first must be refused, which shows as
            // pollJob still being the same job object.
            activity.startRefresh(false)
            assertSame(first, activity.pollJob)
        } finally {
            // The server is stopped even when an assertion above fails.
            server.stop(0)
        }
    }

    @Test
    fun logoPlaceholderLeavesTheThreeTabLabelsUncovered() {
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        // Window coordinates put logo and tabs in one frame, so the intersection compares where
        // they are actually drawn.
        fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val logo = bounds(activity.findViewById<View>(com.pack.deeply.words.R.id.server_title)!!)
        // An empty logo rect would intersect nothing and pass the loop below trivially, so it must
        // have a size first.
        assertFalse(logo.isEmpty)
        val tabs = activity.binding!!.serverTab
        for (i in 0 until 3) assertFalse(Rect.intersects(logo, bounds(tabs.getTabAt(i)!!.view)))
    }
}
