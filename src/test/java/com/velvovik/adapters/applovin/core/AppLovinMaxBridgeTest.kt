/*
 * Exercises the AppLovin MAX bridge. MaxTranslator loads and shows interstitial, rewarded and
 * banner ads through AppLovinMaxBridge, reporting to one listener that implements both MAX adapter
 * listener interfaces and records each callback by name. MaxAdapterUtils keeps a loaded ad per ad
 * unit. takeWinnerAd, given a MaxAd for that unit, returns the held ad or null, and in the
 * asserted loss case it also leaves a loss notice on the held ad. PlaceholderNetwork.noFill forces
 * no-fill per AdType and is cleared after each test.
 */
package com.velvovik.adapters.applovin.core

import ads.AdSize
import android.app.Activity
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.adapters.applovin.core.MaxAdapterUtils.applyAdInfo
import com.velvovik.internal.bidding.BiddingAdImpl
import com.velvovik.internal.content.AdExtras
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.LoadResult
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.sdk.AdType
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppLovinMaxBridgeTest {
    /**
     * Callback names in arrival order, compared against an expected sequence in each test.
     */
    private val calls = ArrayList<String>()
    private val listener = object : MaxInterstitialAdapterListener, MaxRewardedAdapterListener {
        override fun onInterstitialAdLoaded() { calls += "loaded" }
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) { calls += "failed ${error.code}" }
        override fun onInterstitialAdDisplayed() { calls += "displayed" }
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) { calls += "display failed" }
        override fun onInterstitialAdClicked() { calls += "clicked" }
        override fun onInterstitialAdHidden() { calls += "hidden" }
        override fun onRewardedAdLoaded() { calls += "rewarded loaded" }
        override fun onRewardedAdLoadFailed(error: MaxAdapterError) { calls += "rewarded failed ${error.code}" }
        override fun onRewardedAdDisplayed() { calls += "rewarded displayed" }
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError) { calls += "rewarded display failed" }
        override fun onRewardedAdClicked() { calls += "rewarded clicked" }
        override fun onRewardedAdHidden() { calls += "rewarded hidden" }
        override fun onUserRewarded(reward: MaxReward) { calls += "reward" }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * floor is the bid floor as a string, and extras are the local extra parameters the bridge
     * reads banner sizes from.
     */
    private fun params(unit: String, floor: String = "0", extras: Map<String, Any?> = emptyMap()) =
        MaxAdapterResponseParameters(unit, floor, localExtraParameters = extras)
    /**
     * Revenue is per impression: applyAdInfo turns 0.004 into a costPerMille of 4.0, so the
     * default 0.002 is a CPM of 2.0.
     */
    private fun maxAd(unit: String, network: String = "AppLovin", revenue: Double = 0.002) = MaxAd(unit, network, "placement", revenue)

    /**
     * noFill is static, so if one test left it set, later tests' loads would fail.
     */
    @After
    fun fill() = PlaceholderNetwork.noFill.clear()

    @Test
    fun anInterstitialLoadsThroughTheBridgeIsHandedToMaxAndShowsClicksAndCloses() {
        val translator = MaxTranslator(AdType.INTERSTITIAL)
        translator.loadInterstitialAd(params("inter"), activity, listener)
        idle()
        assertEquals(listOf("loaded"), calls)
        // For this unit, takeWinnerAd returns the very ad the translator loaded.
        assertSame(translator.loadedAd, MaxAdapterUtils.takeWinnerAd(maxAd("inter")))
        translator.showInterstitialAd(params("inter"), activity, listener)
        val page = ShadowDialog.getLatestDialog()
        // Finds the view with the text Ad in the dialog's decor and clicks it, which reports
        // clicked. Dismissing the dialog then reports hidden.
        ArrayList<View>().also { page.window!!.decorView.findViewsWithText(it, "Ad", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        page.dismiss()
        idle()
        assertEquals(listOf("loaded", "displayed", "clicked", "hidden"), calls)
    }

    @Test
    fun aRewardedAdRewardsAfterItsWatchTime() {
        val translator = MaxTranslator(AdType.REWARDED)
        translator.loadRewardedAd(params("rewarded"), activity, listener)
        idle()
        translator.showRewardedAd(params("rewarded"), activity, listener)
        // Advancing the looper by LoadResult.WATCH_MS lets the watch time pass, so the reward is
        // granted before the dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadResult.WATCH_MS))
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertEquals(listOf("rewarded loaded", "rewarded displayed", "reward", "rewarded hidden"), calls)
        MaxAdapterUtils.takeWinnerAd(maxAd("rewarded"))
    }

    @Test
    fun aFillUnderTheFloorIsNoFillAndAFailureIsKeptForTheUnitUntilMaxPicksItsWinner() {
        // parseFloor accepts a comma as the decimal separator, so 1,25 reads as 1.25.
        assertEquals(1.25, AppLovinMaxBridge().parseFloor(params("x", "1,25"))!!, 0.0)
        MaxTranslator(AdType.INTERSTITIAL).loadInterstitialAd(params("floor", "1,25"), activity, listener)
        idle()
        // With a floor of 1.25 the fill is reported as no-fill, code 204.
        assertEquals(listOf("failed 204"), calls)
        MaxAdapterUtils.takeWinnerAd(maxAd("floor"))

        PlaceholderNetwork.noFill += AdType.INTERSTITIAL
        MaxTranslator(AdType.INTERSTITIAL).loadInterstitialAd(params("nofill"), activity, listener)
        idle()
        // No idle follows this load, yet the failure kept for unit nofill is reported at once,
        // making the third failed 204.
        MaxTranslator(AdType.INTERSTITIAL).loadInterstitialAd(params("nofill"), activity, listener)
        assertEquals(listOf("failed 204", "failed 204", "failed 204"), calls)
        // No ad is held for nofill, so takeWinnerAd returns null. After noFill is cleared, the
        // same unit loads again.
        assertNull(MaxAdapterUtils.takeWinnerAd(maxAd("nofill")))
        PlaceholderNetwork.noFill.clear()
        MaxTranslator(AdType.INTERSTITIAL).loadInterstitialAd(params("nofill"), activity, listener)
        idle()
        assertEquals("loaded", calls.last())
        MaxAdapterUtils.takeWinnerAd(maxAd("nofill"))
    }

    @Test
    fun aWonBidLoadsItsContentAndALostOneGetsTheLossNotice() {
        val bridge = MaxAdapterUtils.getOrCreateAdapter(params("bid"))
        val translator = MaxTranslator(AdType.INTERSTITIAL).apply { loadInterstitialAd(params("bid"), activity, listener) }
        idle()
        calls.clear()
        // Clearing the held ad means the loadedAd checked below can only come from the bid
        // delivered next.
        translator.loadedAd = null
        // A won bid at CPM 2.0, delivered straight to the bridge, reaches the translator, which
        // reports loaded.
        bridge.onAdLoaded(NativeAdCallback(AdType.INTERSTITIAL, "bid"), BiddingAdImpl(NativeAdCallback(AdType.INTERSTITIAL, "bid"), 2.0))
        idle()
        assertEquals(listOf("loaded"), calls)
        assertEquals(2.0, translator.loadedAd!!.costPerMille, 0.0)
        MaxAdapterUtils.takeWinnerAd(maxAd("bid"))

        val lost = BiddingAdImpl(NativeAdCallback(AdType.INTERSTITIAL, "lost"), 1.0)
        MaxAdapterUtils.getOrCreateAdapter(params("lost")).loadedAd = lost
        // Revenue 0.003 is a CPM of 3.0 against the held bid's 1.0. The held ad is not returned,
        // and it receives a lossNotice whose first value is that 3.0.
        assertNull(MaxAdapterUtils.takeWinnerAd(maxAd("lost", revenue = 0.003)))
        assertEquals(Triple(3.0, 102, 5), lost.lossNotice)
    }

    @Test
    fun bannerSizesComeFromTheSizeIdOrTheAdaptiveWidth() {
        fun sizeFor(extras: Map<String, Any?>): AdSize? = AppLovinMaxBridge().run {
            loadAd(activity, MaxTranslator(AdType.BANNER), params("banner", extras = extras))
            contentAd!!.adSize
        }
        // Size id 2 gives MEDIUM_RECTANGLE, and an id with no match, such as 9, falls back to
        // BANNER.
        assertEquals(AdSize.MEDIUM_RECTANGLE, sizeFor(mapOf("cas_banner_size_id" to 2)))
        assertEquals(AdSize.BANNER, sizeFor(mapOf("cas_banner_size_id" to 9)))
        // Without a size id the width comes from adaptive_banner_width. An inline max height of
        // 100 becomes the height, while width 400 alone yields height 63.
        assertEquals(AdSize(400, 100, 3), sizeFor(mapOf("adaptive_banner_width" to 400, "inline_adaptive_banner_max_height" to 100)))
        assertEquals(AdSize(400, 63, 2), sizeFor(mapOf("adaptive_banner_width" to 400)))
    }

    @Test
    fun maxAdInfoFillsAnAdOnlyForARequestOrTheSameSource() {
        val request = NativeAdCallback(AdType.INTERSTITIAL, "info").apply { label = "inter" }
        val ad = BaseAd()
        // With a request present, the ad takes CPM 0.004 × 1000 = 4.0, revenuePrecision 3, the
        // unit id, and the request's label in its AdExtras.
        ad.applyAdInfo(MaxAd("unit", "AppLovin", "placement", 0.004, "estimated", "creative"), null, request)
        assertEquals(4.0, ad.costPerMille, 0.0)
        assertEquals(3, ad.revenuePrecision)
        assertEquals("unit", ad.unitId)
        assertEquals("inter", (ad.extras as AdExtras).label)
        // With no request and a different network, the earlier CPM of 4.0 stays unchanged.
        ad.applyAdInfo(MaxAd("unit", "Google AdMob", "placement", 0.009), null, null)
        assertEquals(4.0, ad.costPerMille, 0.0)
    }
}
