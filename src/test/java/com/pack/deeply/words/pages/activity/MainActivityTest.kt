package com.pack.deeply.words.pages.activity

import android.content.Intent
import com.pack.deeply.words.premium.loopbackBackend
import app.AppContext
import backend.BackendServer
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import app.billing2.ConnectionChecker
import com.pack.deeply.words.R
import app.billing.NavigationTarget
import app.billing3.AdvancedFragment
import app.billing3.FreePremiumFragment
import app.billing3.HomeFragment
import app.billing3.MineFragment
import app.billing3.PremiumFragment
import ad.data.AdConfigHolder
import ad.data.Sku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.premium.waitFor
import kotlinx.serialization.json.Json
import app.pages.AppSettings
import app.pages.FeatureFlags
import app.pages.ServerState
import event.InviteEvent
import event.PayEvent
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Before

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = loopbackBackend()
        // isPayed is shared across tests, so each one starts unpaid. Without this reset, the tab
        // and purchase assertions would depend on the test that ran before.
        AppSettings.isPayed.value = false
    }

    @After
    fun stop() {
        backend.stop()
        // Otherwise, purchases added to the owned list would be found by a restore in a later
        // test.
        BillingClient.owned.clear()
    }

    /**
     * Advances the main looper's clock by [ms] and runs whatever has become due.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the splash until it starts its next screen and returns that intent. */
    private fun routeFromSplash(launch: Intent): Intent {
        val splash = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup().get()
        // Allows up to 100 rounds of 100 ms. The return inside let leaves routeFromSplash with the
        // first intent the splash started.
        repeat(100) {
            idle()
            Thread.sleep(10)
            shadowOf(splash).nextStartedActivity?.let { return it }
        }
        throw AssertionError("the splash started nothing")
    }

    /**
     * The tab on screen is the single fragment that is added and not hidden, which is what the
     * tests read with single().
     */
    private fun shown(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    @Test
    fun coldStartGoesFromSplashToMainWithHomeTab() {
        val next = routeFromSplash(Intent())
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val tabs = main.binding!!.mainBottom
        assertEquals(4, tabs.tabCount)
        // Positions follow these titles in the tests below: 1 is premium, 2 is advanced and 3 is
        // mine.
        assertEquals(listOf("home", "premium", "advanced", "mine"), main.titles)
        assertEquals(0, tabs.selectedTabPosition)
        val home = shown(main).single()
        assertTrue(home is HomeFragment)
        // FeatureFlags holds the same instance as the home fragment the activity shows.
        assertSame(home, FeatureFlags.homeFragment)
    }

    @Test
    fun warmStartAlsoOpensMainAndKeepsItsExtras() {
        val next = routeFromSplash(Intent().putExtra("cold_start", false))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("cold_start", true))
    }

    @Test
    fun eachTabShowsItsFragmentAndHidesTheOthers() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.binding!!.mainBottom
        val expected = listOf(FreePremiumFragment::class.java, AdvancedFragment::class.java, MineFragment::class.java, HomeFragment::class.java)
        // Visits tabs 1, 2 and 3, then returns to 0, and expected[i] follows the visit order
        // rather than the position. An unpaid user sees FreePremiumFragment on tab 1.
        for ((i, position) in listOf(1, 2, 3, 0).withIndex()) {
            tabs.selectTab(tabs.getTabAt(position))
            idle()
            assertEquals(expected[i], shown(main).single().javaClass)
        }
        // A purchase result asks for the premium tab again: four tabs already, so none is added.
        main.addPremiumTab()
        // Both the tab count and the icon list stay at four.
        assertEquals(4, tabs.tabCount)
        assertEquals(4, main.icons.size)
    }

    @Test
    fun selectedTabSurvivesRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tabs = controller.get().binding!!.mainBottom
        tabs.selectTab(tabs.getTabAt(2))
        idle()
        // recreate() builds a new activity from the saved state, and the selected tab and its
        // fragment must come back.
        val again = controller.recreate().get()
        idle()
        assertEquals(2, again.binding!!.mainBottom.selectedTabPosition)
        assertEquals(4, again.binding!!.mainBottom.tabCount)
        assertTrue(shown(again).single() is AdvancedFragment)
    }

    @Test
    fun payEventReachesMainAndMarksThePurchase() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The watcher job is captured before the event, because the check below needs this
        // instance and not a later one.
        val watcher = AppSettings.adblockJob!!
        // The tag is set before the post and cleared afterwards because PaymentTagHolder is shared
        // with later tests.
        app.tasks3.PaymentTagHolder.tag = "buy"
        EventBus.getDefault().post(PayEvent(NavigationTarget.NORMAL))
        idle()
        assertTrue(AppSettings.isPayed.value)
        // TimerReset ends the pay-tag watcher and sends the pay tag again.
        assertTrue(watcher.isCancelled)
        assertEquals("buy", AppSettings.searchQuery.value)
        app.tasks3.PaymentTagHolder.tag = ""
        assertEquals(PremiumSuccessActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Registers this device with the backend stand-in, marks [token] paid for vip_year_a and opens MainActivity on [tab]. */
    private fun paidUserOnTab(token: String, tab: Int): MainActivity {
        kotlinx.coroutines.runBlocking { app.billing2.ConnectionChecker.registerUser() }
        // The expiry is one day (86 400 000 ms) from now, for the user_id this device just
        // registered.
        backend.markPaid(token, "vip_year_a", AppContext.prefs().getString("user_id", ""), System.currentTimeMillis() + 86_400_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding!!.mainBottom.let { it.selectTab(it.getTabAt(tab)) }
        idle()
        return main
    }

    /**
     * Drains the whole started-activity queue and counts success pages, so a duplicate page from
     * one purchase would show up as 2.
     */
    private fun successPages(main: MainActivity) =
        generateSequence { shadowOf(main).nextStartedActivity }.count { it.component?.className == PremiumSuccessActivity::class.java.name }

    /**
     * Offers no free trial and a single product, vip_year_a, in open2, which matches the product
     * the helpers mark paid. Inside the raw string, ${'$'} inserts a literal dollar sign.
     */
    private fun yearlyPlanOnly() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(),
            """{"free_trial_enabled": false, "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "t"},
            "products": [], "open1": [], "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}}]}"""))
    }

    @Test
    fun aPurchaseOnThePremiumTabIsVerifiedOpensOneSuccessPageAndTurnsTheTab() {
        yearlyPlanOnly()
        // The fake billing flow returns this purchase on the next buy, and its token tok-m is the
        // one marked paid.
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-m", "productIds": ["vip_year_a"]}""", "sig")
        val main = paidUserOnTab("tok-m", 1)
        val free = shown(main).single() as FreePremiumFragment
        // The pay button needs a chosen product, which arrives from the loaded config, so the test
        // waits until one is set.
        waitFor { free.selectedProduct != null }
        free.binding!!.payBtn.performClick()
        waitFor { shown(main).singleOrNull() is PremiumFragment }
        assertEquals(1, successPages(main))
    }

    @Test
    fun aTabTurnedBeforeTheRefreshStoresTheExpiryShowsItOnceStoredAndTheHomeTabHidesTheRewardEntry() {
        yearlyPlanOnly()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-e", "productIds": ["vip_year_a"]}""", "sig")
        kotlinx.coroutines.runBlocking { ConnectionChecker.registerUser() }
        // Thirty days is 30 × 86 400 000 = 2 592 000 000 ms. That is above the Int maximum of 2
        // 147 483 647, so the L keeps the product from overflowing.
        val expiry = System.currentTimeMillis() + 30 * 86_400_000L
        backend.markPaid("tok-e", "vip_year_a", AppContext.prefs().getString("user_id", ""), expiry)
        // Clearing user_info lets the test see when the opening refresh has stored fresh info.
        AppContext.prefs().putString("user_info", "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { AppContext.prefs().getString("user_info", "").isNotEmpty() } // the opening refresh, still unpaid
        main.binding!!.mainBottom.let { it.selectTab(it.getTabAt(1)) }
        idle()
        val free = shown(main).single() as FreePremiumFragment
        waitFor { free.selectedProduct != null }
        // The purchase's user-info refresh waits until the tab has turned.
        kotlinx.coroutines.runBlocking { ConnectionChecker.mutex.lock() }
        free.binding!!.payBtn.performClick()
        waitFor { shown(main).singleOrNull() is PremiumFragment }
        val reward = (main.supportFragmentManager.findFragmentByTag("home") as HomeFragment).binding!!.rewardedEntryCl
        // While the refresh is blocked, no expiry is stored and the home tab still shows the
        // reward entry. The pair checks both in one assertion.
        assertEquals(0L to View.VISIBLE, AppContext.prefs().getLong("vip_expiration_time", 0L) to reward.visibility)
        ConnectionChecker.mutex.unlock()
        // The expected label is premium_until with the expiry formatted in the device's date
        // format.
        val until = main.getString(R.string.premium_until, DateFormat.getDateFormat(main).format(expiry))
        waitFor { (shown(main).single() as PremiumFragment).binding!!.vipExpireTv.text.toString() == until }
        assertEquals(View.GONE, reward.visibility)
    }

    @Test
    fun aRestoreOnTheMineTabOpensOneSuccessPage() {
        // The fake billing client reports this purchase as owned, so a restore finds it without
        // buying.
        BillingClient.owned.add(Purchase("""{"purchaseToken": "tok-r", "productIds": ["vip_year_a"]}""", "sig"))
        val main = paidUserOnTab("tok-r", 3)
        (shown(main).single() as MineFragment).binding!!.restoreRow.performClick()
        waitFor { AppSettings.isPayed.value }
        idle()
        assertEquals(1, successPages(main))
    }

    @Test
    fun openingMainRefreshesTheUserInfoInTheBackground() {
        kotlinx.coroutines.runBlocking { app.billing2.ConnectionChecker.registerUser() }
        AppContext.prefs().putString("user_info", "")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Polls up to 300 rounds while user_info is empty, then expects it to contain this
        // device's user_id.
        repeat(300) { if (AppContext.prefs().getString("user_info", "").isEmpty()) { idle(); Thread.sleep(10) } }
        assertTrue(AppContext.prefs().getString("user_info", "").contains(AppContext.prefs().getString("user_id", "")))
    }

    @Test
    fun inviteEventShowsItsResult() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Any posted invite result must bring up a showing dialog.
        EventBus.getDefault().post(InviteEvent("0", 0))
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun notificationConnectFastPicksTheFastestServerWhileDisconnected() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A current server is set first. The connectFast extra, delivered through newIntent as a
        // running activity would receive it, must leave a server that isFastServer accepts.
        ServerState.currentServer = com.pack.deeply.words.pages.bean.Server(country = "x", code = "de")
        controller.newIntent(Intent().putExtra("from_notification", true).putExtra("extra_call_method", "connectFast"))
        assertTrue(ServerState.isFastServer(ServerState.currentServer))
    }
    /** The permissions the start asks for, given. */
    private fun granted() {
        // Sets isRequestedPostPermission and grants both location permissions, so starting
        // MainActivity asks for neither.
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun comingBackFromTheBackgroundRunsTheWarmSplashAndFromAnotherScreenNothing() {
        // As the start command does: the manifest's providers (ProcessLifecycleOwner's) first.
        com.pack.deeply.words.premium.startManifestProviders()
        granted()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The server screen opens over the home screen and closes again.
        controller.pause()
        val servers = Robolectric.buildActivity(ServerActivity::class.java).setup()
        controller.stop()
        // During these 1000 ms the server screen is still started, so the process is not in the
        // background and returning must not start the splash.
        idle(1000)
        servers.pause()
        controller.restart().resume()
        servers.stop().destroy()
        idle()
        // none() drains every started intent while looking for a LaunchActivity one.
        assertTrue(generateSequence { shadowOf(controller.get()).nextStartedActivity }.none { it.component?.className == LaunchActivity::class.java.name })
        controller.pause().stop()
        // The process counts as in the background 700 ms after its last screen stopped.
        idle(1000)
        // After 1000 ms with no screen started, resuming counts as a return from the background.
        controller.restart().resume()
        val splash = generateSequence { shadowOf(controller.get()).nextStartedActivity }.first { it.component?.className == LaunchActivity::class.java.name }
        assertFalse(splash.getBooleanExtra("cold_start", true))
        // With cold_start false on the intent, a splash built from it must report launchType 2.
        assertEquals(2, Robolectric.buildActivity(LaunchActivity::class.java, splash).create().get().launchSession.launchType)
    }

    @Test
    fun notificationSettingsDialogsSettingsButtonOpensTheAppsNotificationSettings() {
        granted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The request shows a dialog, and its setting_btn must start the app's notification
        // settings for a result.
        main.requestNotificationPermission()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.pack.deeply.words.R.id.setting_btn)!!.performClick()
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).nextStartedActivityForResult.intent.action)
    }
}
