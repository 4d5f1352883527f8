/*
 * Drives LaunchActivity, the splash, through two flows. In the first, a push message delivered
 * through FirebaseMessaging must have its extras reach MainActivity. In the second, values from a
 * remote-config properties file must land in the preferences, in PremiumState and in
 * AdConfigHolder during startup. runSplash advances the main looper in fake time while sleeping
 * briefly in real time, so both the splash's timers and background threads make progress. After
 * each test, restore puts the default config file back and clears the on-screen ad.
 */
package app.analytics

import ad.data.AdConfigHolder
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.AppContext
import app.db.PremiumState
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pack.deeply.words.pages.activity.LaunchActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndRemoteConfigTest {
    /**
     * Captured when the test instance is built, before any test swaps in its own file, so
     * restore() can put it back.
     */
    private val defaultFile = FirebaseRemoteConfig.configFile

    @After
    fun restore() {
        FirebaseRemoteConfig.configFile = defaultFile
        // The splash's app-open ad is left on screen when a test ends.
        com.velvovik.internal.content.screen.ScreenAd.activeScreenAd = null
    }

    /** Runs the splash until it starts the next screen; returns that intent. */
    private fun runSplash(intent: Intent): Intent? {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        // At most 100 steps of 100 ms fake time, ten simulated seconds in all; a null result means
        // the splash started nothing in that span.
        for (step in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The short real sleep lets work on other threads post its results to the main looper
            // before the next idle.
            Thread.sleep(10)
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Test
    fun pushMessageIsLoggedAndItsPageReachesTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val extras = Bundle().apply {
            putBoolean("from_notification", true)
            putString("extra_call_method", "connectFast")
        }
        // deliver returns the intent the notification opens and also starts it; the next line
        // checks it against the app's started activity.
        val opened = FirebaseMessaging.deliver(app, extras)
        assertEquals(opened.component, shadowOf(app).nextStartedActivity.component)
        assertEquals(LaunchActivity::class.java.name, opened.component!!.className)

        // The splash is launched with that same intent, extras included.
        val next = runSplash(opened)!!
        val click = FirebaseAnalytics.loggedEvents().last { it.first == "push_click" }.second
        assertEquals("connectFast", click.getString("method"))
        // The splash must forward both extras unchanged to MainActivity.
        assertEquals("com.pack.deeply.words.pages.activity.MainActivity", next.component!!.className)
        assertTrue(next.getBooleanExtra("from_notification", false))
        assertEquals("connectFast", next.getStringExtra("extra_call_method"))
    }

    @Test
    fun remoteValuesReachTheSettingsAndTheAdAndPlanConfigAtTheNextStart() {
        // deleteOnExit removes the temp file when the JVM ends, since restore only resets the
        // field.
        val file = File.createTempFile("remote", ".properties").apply { deleteOnExit() }
        file.writeText(
            """
            feedback_key=true
            sb_switch=c
            tg_adr=
            sub_plan_ru=["plan_month","plan_year"]
            ad_new_android={"rewarded":{"enabled":false}}
            """.trimIndent()
        )
        FirebaseRemoteConfig.configFile = file
        // first_country_223 must hold RU before the splash starts; without it, the topic wait
        // below runs to its limit and the last assertion fails.
        AppContext.prefs().putString("first_country_223", "RU")
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val prefs = AppContext.prefs()
        val topics = listOf("daily_push_1", "daily_push_2")
        // The fetch runs on a worker thread in real time and its listeners on the main looper;
        // the splash clock stays put meanwhile, so its timeout can't cancel the fetch under load.
        for (step in 0 until 6000) {
            // Up to 6000 rounds of 20 ms, about two minutes of real time. Subscription to both
            // topics marks the end of the remote-config handling.
            if (FirebaseMessaging.getInstance().topics().containsAll(topics)) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("c", prefs.getString("sb_switch", ""))
        assertEquals("https://chat.example/invite", prefs.getString("tg_adr", ""))
        assertTrue(prefs.getBoolean("feedback_key", false))
        // server_order_switch is absent from the file, yet it reads false against a true default,
        // so a false value has been stored for it.
        assertFalse(prefs.getBoolean("server_order_switch", true))
        assertEquals(listOf("plan_month", "plan_year"), PremiumState.plans)
        // The nested JSON in ad_new_android is parsed into the ad config, where it turns rewarded
        // ads off.
        assertEquals(false, AdConfigHolder.current()?.config?.rewarded?.enabled)
        // The feedback flag then puts the RU user on the daily push topics.
        assertTrue(FirebaseMessaging.getInstance().topics().containsAll(topics))
    }
}
