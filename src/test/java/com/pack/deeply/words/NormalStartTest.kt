/*
 * Drives a normal session end to end under Robolectric. Setup loads the config and resets ad and
 * server state, and the helpers open the main screen and complete the VPN consent. The tests check
 * the connect config, the server pick, the premium and trial pages, rewarded time and text
 * contrast. The tests share static app state, so setup resets it, and teardown stops the VPN
 * service and the backend and turns ads back on.
 */
package com.pack.deeply.words

import ad.data.AdConfigHolder
import com.pack.deeply.words.premium.loopbackBackend
import ads.startup.AdManager
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.AppContext
import app.billing3.FreePremiumFragment
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import app.billing3.HomeFragment
import app.billing3.ServerListFragment
import app.tasks3.BillingManager
import backend.BackendServer
import com.pack.deeply.words.app.SoApplication
import ads.interstitial.DelegatingAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import com.pack.deeply.words.pages.activity.ServerActivity
import com.pack.deeply.words.premium.waitFor
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.bg.ServiceConnection
import io.nekohasekai.sfa.constant.Status
import java.io.File
import java.time.Duration
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A normal start: the splash's step fetches the shipped remote config (stubs/remote_config.properties, sb_switch=b) against the backend stand-in, then the user goes on from the main screen. */
@RunWith(RobolectricTestRunner::class)
class NormalStartTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = loopbackBackend()
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        // Location is granted before any screen opens, so the screens meet no permission prompt.
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // Cleared so that the wait below only passes once this setup's fetch has produced an ad
        // config.
        AdConfigHolder.loaded = null
        // A first start: no server picked yet (the server screen's pick stays in these objects).
        ServerState.currentServer = Server()
        ServerState.connectionState = Triple(true, "fast", "")
        // Ads stay off in every test but the rewarded one, which turns them back on. Teardown
        // restores the flag either way.
        AdManager.isEnabled = false
        // The splash's config step (launchSetupCoroutine): the shipped remote config, fetched and applied.
        val app = AppContext.app() as SoApplication
        app.remoteConfig.fetchAndActivate().addOnCompleteListener(DelegatingAdapter(app, 0) as OnCompleteListener<Boolean>)
        waitFor { AdConfigHolder.current() != null }
        assertEquals("b", AppContext.prefs().getString("sb_switch", ""))
    }

    @After
    fun stop() {
        BoxService.stop()
        backend.stop()
        AdManager.isEnabled = true
    }

    /**
     * Advances the main looper's clock by ms, 50 by default, and runs everything due in that time.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The home tab is found by its fragment tag. The cast fails if another fragment holds that
        // tag.
        return main to main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
    }

    /** Taps Connect, accepts the VPN consent and returns the config the service runs. */
    private fun connect(main: MainActivity, home: HomeFragment): JSONObject {
        home.binding!!.homeConnectLayout.performClick()
        // The connect tap first starts the VPN consent for a result. Answering it with RESULT_OK
        // and the same intent lets the service start.
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The wait limit is raised to 1000 for the service start. After that the helper reads the
        // config file the connect flow wrote under filesDir/configs.
        waitFor(1000) { shadowOf(AppContext.app()).peekNextStartedService() != null }
        return JSONObject(File(main.filesDir, "configs/config.json").readText())
    }

    /**
     * Turns the top-level outbounds array into a list of its JSON objects.
     */
    private fun outbounds(config: JSONObject) = config.getJSONArray("outbounds").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test
    fun connectWithNoServerPickedUsesTheFastestLocationOfTheTemplate() {
        val (main, home) = home()
        assertEquals(main.getString(R.string.fastest_location), home.binding!!.homeCountryName.text.toString())
        val config = connect(main, home)
        // With no server picked, the config is expected to hold exactly one fastlocation group,
        // and that group must list member outbounds.
        val fast = outbounds(config).single { it.getString("tag") == "fastlocation" }
        assertTrue(fast.getJSONArray("outbounds").length() > 0)
    }

    @Test
    fun germanyPickedOnTheServerScreenShowsOnTheHomeTabAndConnects() {
        val (main, home) = home()
        // Tapping the no-connect area opens the server screen for a result. That screen is then
        // built from the same intent.
        home.binding!!.homeNoConnectLl.performClick()
        val open = shadowOf(main).nextStartedActivityForResult
        val servers = Robolectric.buildActivity(ServerActivity::class.java, open.intent).setup().get()
        idle()
        val list = servers.supportFragmentManager.fragments.filterIsInstance<ServerListFragment>().first().binding!!.vpnList
        // The list is a RecyclerView, so each position is scrolled to and laid out before its row
        // can be searched for the Germany text. The first match is taken.
        val row = (0 until list.adapter!!.itemCount).first {
            list.scrollToPosition(it); idle()
            ArrayList<View>().also { v -> list.findViewHolderForAdapterPosition(it)?.itemView?.findViewsWithText(v, "Germany", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        // The server screen's result code is handed back to main as if that screen had finished.
        shadowOf(main).receiveResult(open.intent, shadowOf(servers).resultCode, null)
        assertEquals("Germany", home.binding!!.homeCountryName.text.toString())

        // A service connection hands each status change on to the home tab's hotSwap.
        ServiceConnection(main, object : ServiceConnection.Callback {
            override fun onServiceStatusChanged(status: Status) = home.hotSwap(status, "")
        }).reconnect()
        val config = connect(main, home)
        // The Germany pick is expected to put an outbound on port 20004 into the config.
        assertTrue(outbounds(config).any { it.optInt("server_port") == 20004 })
        // The started service intent is run through a real BoxService, so its status can reach the
        // home tab and show the connected state.
        Robolectric.buildService(BoxService::class.java, shadowOf(AppContext.app()).nextStartedService).create().startCommand(0, 1)
        waitFor { home.binding!!.llConnectedState.visibility == View.VISIBLE }
    }

    @Test
    fun premiumTabListsTheCatalogPlanAndItsPayButtonReachesBilling() {
        val (main, _) = home()
        // Tab 1 of the bottom bar holds the premium fragment.
        main.binding!!.mainBottom.let { it.selectTab(it.getTabAt(1)) }
        idle()
        val premium = main.supportFragmentManager.fragments.filterIsInstance<FreePremiumFragment>().single()
        waitFor { premium.selectedProduct != null }
        assertEquals("Premium yearly", premium.binding!!.preconditionTv.text.toString())
        assertEquals("After the first year, \$49.99", premium.binding!!.afterFirstHint.text.toString())
        // Cleared so that the wait can only pass on the key the tap sets.
        BillingManager.lookupKey = ""
        premium.binding!!.payBtn.performClick()
        waitFor { BillingManager.lookupKey == "vip_year_a" }
    }

    @Test
    fun rewardedTimePageShowsTheRemoteSlotsAndAWatchedAdGrantsItsMinutes() {
        AdManager.isEnabled = true
        // The rewarded ad is loaded ahead of time so the watch button has one to show.
        AdManager.scope.launch { AdManager.rewarded().loadAd() }
        idle()
        val page = Robolectric.buildActivity(RewardedTimeActivity::class.java).setup().get()
        idle()
        // 0 is View.VISIBLE, so all three reward slots must be shown.
        assertEquals(listOf(0, 0, 0), page.binding!!.run { listOf(rewardedEventCl01, rewardedEventCl02, rewardedEventCl03) }.map { it.visibility })
        val before = System.currentTimeMillis()
        page.binding!!.accessTv01.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.reward_watch)!!.performClick()
        // Gives the watch flow six seconds of looper time before the reward dialog is closed.
        idle(6_000)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        // The first slot must push the expiry at least 30 minutes, 1,800,000 ms, past the time
        // before the tap.
        assertTrue(AppContext.prefs().getLong("rewarded_expired_time", 0L) >= before + 30 * 60_000L)
    }

    @Test
    fun homeTextsReadOnTheDarkHomeBackground() {
        val (main, home) = home()
        val background = Color.luminance((main.binding!!.root.background as ColorDrawable).color)
        for (text in listOf(home.binding!!.firstConnectContent, home.binding!!.homeCountryName)) {
            // This is the WCAG contrast ratio with the text taken as the lighter colour, and 4.5
            // is the normal-text minimum. For example, white text (luminance 1.0) on a background
            // of 0.1 gives 1.05/0.15 = 7.
            assertTrue((Color.luminance(text.currentTextColor) + 0.05f) / (background + 0.05f) >= 4.5f)
        }
    }

    @Test
    fun allPlansTrialPageSkipNamesTheBestDiscountOfAPaidOffer() {
        val (main, _) = home()
        main.binding!!.mainBottom.let { it.selectTab(it.getTabAt(1)) }
        idle()
        main.supportFragmentManager.fragments.filterIsInstance<FreePremiumFragment>().single().binding!!.plansTv.performClick()
        // The plans tap starts the trial page, which is built from that exact intent so its extras
        // match.
        val page = Robolectric.buildActivity(PremiumSimpleActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The skip label is filled later, so the test waits until it has text.
        waitFor { page.binding!!.skipBtn.text.isNotEmpty() }
        assertEquals("Skip trial, get Premium with 50% off", page.binding!!.skipBtn.text.toString())
    }
}
