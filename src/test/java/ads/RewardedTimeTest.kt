/*
 * Robolectric tests of RewardedTimeActivity, where watching a rewarded ad to its end extends a
 * stored expiry time. Before each test a rewarded config with two reward options is installed in
 * AdConfigHolder, and after each test it is cleared and ads are switched back on. A watch taps the
 * slot, then the dialog's watch button, advances the clock and dismisses the ad. The checks cover
 * the minutes granted, the watch counter, the cooldown between watches, an ad closed early, and
 * the refusal to show anything while ads are off or a paid period runs.
 */
package ads

import ad.data.AdConfigHolder
import ad.data.RewardOption
import ad.data.Rewarded
import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import android.os.Looper
import android.widget.TextView
import app.AppContext
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardedTimeTest {
    @Before
    fun config() {
        // Each RewardOption pairs a number of minutes with a value; the first one, 30, is the
        // number of minutes the main test expects a completed watch to add.
        val options = listOf(RewardOption(30, 1), RewardOption(120, 2))
        AdConfigHolder.loaded = AdConfigHolder.Loaded(
            AdConfigHolder.AdConfig(AdConfigHolder.RewardedConfig(true, Rewarded(true, 5, 30, "unit", options)))
        )
    }

    @After
    fun reset() {
        AdManager.isEnabled = true
        // Clearing the config keeps the test values from reaching other test classes.
        AdConfigHolder.loaded = null
    }

    /**
     * Advances the main looper by ms of virtual time and runs what falls due; with the default of
     * 0 it only runs what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun loadRewarded(): AdResult? {
        var result: AdResult? = null
        // The rewarded load runs on AdManager.scope and is finished by the idle that follows.
        AdManager.scope.launch { result = AdManager.rewarded().loadAd() }
        idle()
        return result
    }

    /** Taps the slot's watch button, then the dialog's watch button, watches [watchMs] and closes the ad. */
    private fun watch(activity: RewardedTimeActivity, watchMs: Long) {
        activity.binding!!.accessTv01.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.reward_watch)!!.performClick()
        idle(watchMs)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
    }

    /**
     * The stored reward expiry in epoch milliseconds; 0 means nothing was ever granted.
     */
    private fun expiry() = AppContext.prefs().getLong("rewarded_expired_time", 0L)

    @Test
    fun grantsItsMinutesOncePerCompletedAdAndRefusesDuringTheCooldown() {
        loadRewarded()
        val activity = Robolectric.buildActivity(RewardedTimeActivity::class.java).setup().get()
        idle()
        // Visibility 0 is View.VISIBLE and 8 is View.GONE: two options are configured, so the
        // first two slots show and the third is hidden.
        assertEquals(listOf(0, 0, 8), activity.binding!!.run { listOf(rewardedEventCl01, rewardedEventCl02, rewardedEventCl03) }.map { it.visibility })
        assertTrue(activity.binding!!.accessTv01.isEnabled)

        val before = System.currentTimeMillis()
        watch(activity, 6_000)
        val granted = expiry()
        // A completed watch of the first option adds 30 × 60,000 = 1,800,000 ms, so the expiry
        // lands at least that far past the time taken before the watch.
        assertTrue(granted >= before + 30 * 60_000L)
        assertEquals(1, AppContext.prefs().getInt("rewarded_watched_total_num", 0))
        // 30 s cooldown: the slot is off, and a tap shows no ad.
        assertFalse(activity.canWatch(0))
        assertFalse(activity.binding!!.accessTv01.isEnabled)
        // A fresh ad is loaded and the watch tapped again; because the ad is still ready to show
        // afterwards, no show happened during the cooldown.
        loadRewarded()
        activity.onRewardClick(0)
        idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.reward_watch)!!.performClick()
        idle()
        assertTrue((AdManager.rewarded().holder.screenAd as com.velvovik.internal.content.screen.RewardedScreenAd).isReadyToShow)

        // After the cooldown (adjusted clock), an ad closed before its end grants nothing.
        AppContext.prefs().putLong("ntp_offset_ms", 31_000L)
        // The 31,000 ms offset moves the adjusted clock past the 30 s cooldown, and the idle lets
        // the page refresh its slot.
        idle(1_000)
        assertTrue(activity.canWatch(0))
        watch(activity, 1_000)
        // Watching for only 1 s and closing leaves both the expiry and the counter unchanged, so
        // the reward depends on the ad being watched to its end.
        assertEquals(granted, expiry())
        assertEquals(1, AppContext.prefs().getInt("rewarded_watched_total_num", 0))
    }

    @Test
    fun noRewardedAdWhenAdsAreOffOrForAPaidUser() {
        val activity = Robolectric.buildActivity(RewardedTimeActivity::class.java).setup().get()
        val ad = AdManager.rewarded().holder.screenAd as com.velvovik.internal.content.screen.RewardedScreenAd
        for (off in listOf({ AdManager.isEnabled = false }, { AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000) })) {
            reset()
            loadRewarded()
            off()
            var closed = false
            // show takes the activity, a reward callback and a close callback; with ads off the
            // close callback runs at once.
            AdManager.rewarded().show(activity, {}, { closed = true })
            assertTrue(closed)
            // No screen ad became active, so nothing was put on screen.
            assertEquals(null, com.velvovik.internal.content.screen.ScreenAd.activeScreenAd)
        }
    }
}
