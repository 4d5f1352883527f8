/*
 * Robolectric tests of the interstitial path through AdManager. An ad is loaded on
 * AdManager.scope, and showInterstitial then either shows it in a dialog and runs the continuation
 * only when that dialog closes, or, with ads off or a paid period active, shows nothing and runs
 * the continuation at once. Loads and callbacks are posted to the main looper, so each step is
 * followed by draining it.
 */
package ads

import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.EmptyResult
import android.app.Activity
import android.os.Looper
import app.AppContext
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    @After
    fun reset() {
        // AdManager is a singleton, so a test that switches ads off would otherwise leave them off
        // for every later test.
        AdManager.isEnabled = true
    }

    /**
     * Launches the load on AdManager.scope and drains the main looper so the coroutine can finish
     * before the result is read; null means it did not complete during that idle.
     */
    private fun load(): AdResult? {
        var result: AdResult? = null
        AdManager.scope.launch { result = AdManager.interstitial().loadAd(3) }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun connectInterstitialShowsAndTheConnectGoesOnWhenItCloses() {
        assertEquals(EmptyResult, load())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var goneOn = false
        AdManager.showInterstitial(activity, 3) { goneOn = true }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(goneOn)
        // Showing stamps its time in prefs, so a nonzero value shows that the show path ran.
        assertNotEquals(0L, AppContext.prefs().getLong("connect_show_last_time", 0L))
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(goneOn)
        // The shown ad is used up, so the interstitial is no longer ready.
        assertFalse(AdManager.interstitial().isReady())
    }

    @Test
    fun noInterstitialWhenAdsAreOffOrForAPaidUser() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // There are two ways ads turn off: the global switch, and a paid period ending 3,600,000
        // ms (one hour) from now.
        for (off in listOf({ AdManager.isEnabled = false }, { AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000) })) {
            reset()
            // the launch preload may have filled it
            (AdManager.interstitial().adHolder.payload as com.velvovik.internal.content.screen.InterstitialScreenAd).loadedAd = null
            off()
            assertEquals("conditions limit", (load() as AdResultError).message)
            var goneOn = false
            AdManager.showInterstitial(activity, 3) { goneOn = true }
            // With ads off, the continuation runs inside showInterstitial itself, before any
            // looper idle.
            assertTrue(goneOn)
            assertNull(ShadowDialog.getLatestDialog())
        }
    }
}
