/*
 * Checks that opening LaunchActivity on a launch that is not the first one preloads the native,
 * interstitial and rewarded ads. Loading finishes partly off the main thread, so the test polls:
 * it advances looper time in small steps and sleeps briefly in real time until every ad reports
 * ready or the step limit runs out.
 */
package ads

import ads.startup.AdManager
import android.os.Looper
import app.AppContext
import com.pack.deeply.words.pages.activity.LaunchActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    @Test
    fun launchPreloadsTheNativeInterstitialAndRewardedAds() {
        // On the first open the launch follows a different path, so this flag is cleared first.
        AppContext.prefs().putBoolean("app_is_first_open_02", false)
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val rewarded = AdManager.rewarded().holder.screenAd as com.velvovik.internal.content.screen.RewardedScreenAd
        // At most 100 steps of 50 ms looper time each, plus a 10 ms real sleep that gives
        // background work time to finish.
        for (step in 0 until 100) {
            if (AdManager.nativeAdTwo().hasLoadedAds && AdManager.interstitial().isReady() && rewarded.isReadyToShow) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(AdManager.nativeAdTwo().hasLoadedAds)
        // nativeAdThree is not part of the break condition, so this only holds if it loaded by the
        // time the others had.
        assertTrue(AdManager.nativeAdThree().hasLoadedAds)
        assertTrue(AdManager.interstitial().isReady())
        assertTrue(rewarded.isReadyToShow)
    }
}
