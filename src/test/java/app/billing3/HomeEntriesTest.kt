/*
 * Opens MainActivity, finds its single HomeFragment and checks where each home-tab entry leads:
 * activities started (read from the shadow's queue), dialogs shown, settings changed, and the city
 * label after a countdown ends. Each test must call home() first, since it sets main, which
 * opened() and the assertions read. AdManager.isEnabled is process-wide, so reset() turns it back
 * on after the tests that switch it off.
 */
package app.billing3

import ads.startup.AdManager
import android.os.Looper
import android.view.View
import app.AppContext
import app.databinding.ConFailRetryBinding
import app.dialog.FeedbackSurveyDialog
import app.dialog.MultiDialog
import app.pages.AppSettings
import app.pages.ServerState
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PremiumFor4kActivity
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import com.pack.deeply.words.pages.bean.Server
import databinding.HomeBinding
import io.nekohasekai.sfa.constant.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.connection.ui.AdStage

@RunWith(RobolectricTestRunner::class)
class HomeEntriesTest {
    /**
     * Set by home(); reading it before then throws.
     */
    private lateinit var main: MainActivity

    @After
    fun reset() {
        AdManager.isEnabled = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home(): Pair<HomeFragment, HomeBinding> {
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The service connection's first status (Stopped) arrives before any tap.
        idle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The cast throws if the binding is null or of another type.
        return home to home.binding as HomeBinding
    }

    private fun opened(entry: View): String {
        entry.performClick()
        // Takes the next started intent off the queue; a missing intent or component ends the test
        // with an exception.
        return shadowOf(main).nextStartedActivity.component!!.className
    }

    @Test
    fun rewardEntryOpensTheRewardedTimePageFromHome() {
        val b = home().second
        assertEquals(View.VISIBLE, b.rewardedEntryCl.visibility)
        b.rewardedEntryCl.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RewardedTimeActivity::class.java.name, intent.component!!.className)
        // The started intent is fed to a new RewardedTimeActivity, which must report home as its
        // source.
        assertEquals("home", Robolectric.buildActivity(RewardedTimeActivity::class.java, intent).setup().get().rewardSource)
    }

    @Test
    fun halloweenUpgradeOpensTheHalloweenOffer() {
        assertEquals(HalloweenEventActivity::class.java.name, opened(home().second.halloweenUpgrade))
    }

    @Test
    fun startFreeOpensTheHubTrialPage() {
        assertEquals(PremiumFor4kActivity::class.java.name, opened(home().second.startFreeTv))
    }

    @Test
    fun feedbackEntryOpensTheSurvey() {
        // Both are set before home(), so the tab is built with them.
        AppSettings.firstCountry = "RU"
        AppContext.prefs().putBoolean("feedback_key", true)
        val b = home().second
        assertEquals(View.VISIBLE, b.feedbackEntryIv.visibility)
        b.feedbackEntryIv.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as FeedbackSurveyDialog).isShowing)
    }

    @Test
    fun routingBarFlipsTheRoutingMode() {
        AppSettings.firstCountry = "CN"
        val b = home().second
        // With CN as the first country, the mode is expected to start as smart.
        assertEquals(main.getString(R.string.smart), b.routingModeValue.text.toString())
        b.routingModeBar.performClick()
        assertEquals("global", AppSettings.routingMode)
        assertEquals(main.getString(R.string.global), b.routingModeValue.text.toString())
    }

    @Test
    fun hubSwitchMakesTheOfferedHubServerCurrentAndConnects() {
        AdManager.isEnabled = false
        val (_, b) = home()
        val hub = Server(country = "Pornhub Ultra HD (4K)", city = "Testland", code = "us", ipv4 = "127.0.0.1",
            serverConfigList = listOf(Server.ServerConfig("shadowsocks", """{"server_port":1,"method":"aes-128-gcm","password":"p"}""")))
        // The pair's first value is buy; its list holds the one server the switch should make
        // current.
        AppSettings.protectState.value = "buy" to listOf(hub)
        b.hubSwitch.performClick()
        assertEquals(hub, ServerState.currentServer)
        assertEquals(hub.country, b.homeCountryName.text.toString())
        // The same polling as idleUntil in the connect tests: up to 30 s of real time, idling the
        // looper and sleeping 20 ms each round.
        val end = System.currentTimeMillis() + 30_000
        while (shadowOf(main).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        // The connect got as far as the VPN consent screen.
        assertTrue(shadowOf(main).peekNextStartedActivityForResult() != null)
    }

    @Test
    fun aFailedConnectOffersARetryThatConnectsAgain() {
        AdManager.isEnabled = false
        // With notifications allowed, no notification alert stops the connect first.
        shadowOf(AppContext.app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val (home, b) = home()
        b.homeConnectLayout.performClick()
        idle()
        // Spaces the Stopped status from the connect in real time, as the stop helper in
        // HelpUsGrowTest does.
        Thread.sleep(150)
        home.hotSwap(Status.Stopped, "")
        idle()
        // single() fails unless exactly one showing MultiDialog has type 1.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MultiDialog>().single { it.type == 1 && it.isShowing }
        // Before the retry, the controller's value is still AdStage.IDLE.
        assertEquals(AdStage.IDLE, home.adController!!.i.value)
        (dialog.binding as ConFailRetryBinding).retryTv.performClick()
        idle()
        // The retry starts a new connect: its stages move on from idle.
        assertTrue(home.adController!!.i.value != AdStage.IDLE)
    }

    @Test
    fun aFinishedDiscountCountdownLeavesTheCityLabelAlone() {
        // Stores a count_down_info value 1,000 ms before now; the label is then expected to show
        // 00:00:00.
        AppContext.prefs().putString("count_down_info", "${System.currentTimeMillis() - 1_000}")
        val b = home().second
        com.pack.deeply.words.premium.waitFor { b.homeCity.text.toString() == "00:00:00" }
        AppContext.prefs().putString("user_city_location", "Lyon")
        // A city change after the countdown has ended must replace the zeroed timer with the
        // stored city.
        common.CityChangedEvent().post()
        // Gives the posted event 500 ms of looper time to be handled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals("Lyon", b.homeCity.text.toString())
    }
}
