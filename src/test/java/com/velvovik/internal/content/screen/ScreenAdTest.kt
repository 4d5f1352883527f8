/*
 * Drives the interstitial, rewarded and app-open screen ads through load, show and close on
 * Robolectric's virtual main looper. listen() installs a renderer whose overrides turn each load,
 * failure, show and dismiss into a string in events. This lets tests compare whole event
 * sequences. showAndClose shows the ad, advances the clock and dismisses the latest dialog.
 * reset() restores the process-wide settings a test may change, then idles 60 s so delayed tasks
 * do not run during the next test.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.os.Looper
import bridge.RewardBridge
import callback.RewardCallback
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.sdk.AdType
import com.velvovik.sdk.AdContentInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import reward.RewardState
import settings.MediationSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenAdTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Moves the virtual clock by ms and runs the tasks due in that span; 0 runs only what is
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : ScreenAd> listen(ad: T): T = ad.apply {
        (request as ScreenAdContent).renderer = object : com.bumptech.glide.c_2() {
            // Casts the info to AdContent; the recorded suffix is compared with names such as
            // placeholder and Direct.
            override fun u(ad: AdContentInfo) { events += "loaded:" + (ad as AdContent).e.c }
            override fun s(format: AdType, error: ads.AdError2) { events += "loadFailed:${error.code}" }
            override fun v(ad: AdContentInfo) { events += "shown" }
            override fun t(format: AdType, error: ads.AdError2) { events += "showFailed:$format:${error.code}" }
            override fun r(ad: AdContentInfo) { events += "dismissed" }
        }
    }

    private fun showAndClose(ad: ScreenAd, openMs: Long = 0) {
        ad.showAd(activity, false)
        idle(openMs)
        // Closing goes through the dialog the show opened.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
    }

    @After
    fun reset() {
        PlaceholderNetwork.noFill.clear()
        MainAdAdapter.main.config.interstitialInterval = 0
        MainAdAdapter.main.config.defaultUnitId = null
        ScreenAd.lastShownTime.set(0)
        ServiceLocator.showThrottle.blockedUntil = 0
        MediationSettings.instance.extraFill = true
        // Flushes delayed tasks of up to a minute so they cannot fire in a later test.
        idle(60_000)
    }

    @Test
    fun interstitialLoadsShowsAndDismissesThenWaitsTheThrottleAndTheRemoteInterval() {
        val ad = listen(InterstitialScreenAd("test"))
        ad.loadAd(0, null)
        idle()
        assertTrue(ad.isReadyToShow)
        showAndClose(ad)
        assertEquals(listOf("loaded:placeholder", "shown", "dismissed"), events)

        // After any close, shows wait 10 s (11). The wall clock is moved by moving the stamps back.
        events.clear()
        ad.loadAd(0, null)
        idle()
        // The load succeeds, but the 10 s wait started by the previous close still blocks the
        // show.
        assertFalse(ad.isReadyToShow)
        ad.showAd(activity, false)
        assertEquals(listOf("loaded:placeholder", "showFailed:INTERSTITIAL:11"), events)
        // Moving blockedUntil back 10 s ends the wait without real time passing.
        ServiceLocator.showThrottle.blockedUntil -= 10_000
        assertTrue(ad.isReadyToShow)

        // The remote interval counts from the last close.
        MainAdAdapter.main.config.interstitialInterval = 30
        showAndClose(ad)
        ad.loadAd(0, null)
        idle()
        ServiceLocator.showThrottle.blockedUntil -= 10_000
        // With a 30 s interval and the close moved 12 s back, just under 18 s remain once any time
        // has passed, and integer division gives 17.
        ScreenAd.lastShownTime.addAndGet(-12_000)
        assertEquals(17, ad.getWaitTime() / 1000)
        assertFalse(ad.isReadyToShow)
    }

    @Test
    fun rewardedRewardsOncePerCompletedShowAndFallsBackToAnInterstitialOnNoFill() {
        val ad = listen(RewardedScreenAd("test"))
        var rewards = 0
        // Installs a fresh reward callback before each show; every reward it receives increments
        // rewards.
        val request = { ad.rewardCallback = RewardCallback(RewardState(RewardBridge.Listener { _, _, _ -> rewards++ })) }
        ad.loadAd(0, null)
        idle()
        request()
        // Kept open 6 s, long enough for the rewarded show to count as completed.
        showAndClose(ad, 6_000)
        assertEquals(1, rewards)
        // Closed before the end: no reward.
        ad.loadAd(0, null)
        idle()
        request()
        showAndClose(ad, 1_000)
        assertEquals(1, rewards)

        // No rewarded fill: one interstitial fill stands in, and its close rewards.
        PlaceholderNetwork.noFill += AdType.REWARDED
        ad.loadAd(0, null)
        idle()
        // With REWARDED in no-fill, the ad that loads is an interstitial.
        assertEquals(AdType.INTERSTITIAL, ad.loadedAd!!.format)
        request()
        // The same 1 s as the unrewarded show above, yet this interstitial's close does reward.
        showAndClose(ad, 1_000)
        assertEquals(2, rewards)
        // Without extra fill the no-fill is the load's result.
        MediationSettings.instance.extraFill = false
        ad.loadAd(0, null)
        idle()
        // Code 3 reaches the renderer as a load failure.
        assertEquals("loadFailed:3", events.last())
    }

    @Test
    fun appOpenAdUsesTheDirectUnitOnlyWhenTheConfigNamesOne() {
        val ad = listen(DirectScreenAd(AdType.APP_OPEN, "app"))
        // With no default unit configured, the load goes through mediation and reports
        // placeholder.
        ad.loadAd(0, null)
        idle()
        // Naming a unit makes the next DirectScreenAd load directly with that unit id.
        MainAdAdapter.main.config.defaultUnitId = "ca-app-pub-1/2"
        val direct = listen(DirectScreenAd(AdType.APP_OPEN, "app"))
        direct.loadAd(0, null)
        idle()
        assertEquals(listOf("loaded:placeholder", "loaded:Direct"), events)
        assertEquals("ca-app-pub-1/2", (direct.request as ScreenAdContent).adUnit)
    }
}
