/*
 * Checks BridgeAd, which replays a network ad's events to a Google mediation callback and to a
 * listener. One recording callback implements both the rewarded and the interstitial callback
 * interfaces. It appends a label for each event to calls, so each test asserts the exact order of
 * events. loaded() builds a NativeAdCallback, constructs the matching network adapter on it and
 * drains the main looper. It then requires adapterAd to be non-null before any bridge is built.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.os.Looper
import com.facebook.ads.InterstitialAd
import com.facebook.ads.MediaView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.velvovik.adapters.facebook.InterstitialAdapter
import com.velvovik.adapters.facebook.NativeAdapter
import com.velvovik.adapters.facebook.RecordingListener
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.sdk.AdType
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeAdTest {
    /**
     * Event labels in arrival order; a failure carries its AdError code, as in "failed 2".
     */
    private val calls = ArrayList<String>()
    private val callback = object : MediationRewardedAdCallback, MediationInterstitialAdCallback {
        override fun reportAdImpression() { calls += "impression" }
        override fun reportAdClicked() { calls += "click" }
        override fun onAdOpened() { calls += "opened" }
        override fun onAdClosed() { calls += "closed" }
        override fun onAdFailedToShow(error: AdError) { calls += "failed ${error.code}" }
        override fun onVideoStart() { calls += "video start" }
        override fun onVideoComplete() { calls += "video complete" }
        override fun onUserEarnedReward() { calls += "reward" }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun loaded(format: AdType) = NativeAdCallback(format, "fb").also {
        // The adapter instance is thrown away and only its effect on the callback is used: NATIVE
        // gets NativeAdapter, every other format gets InterstitialAdapter.
        if (format == AdType.NATIVE) NativeAdapter(it) else InterstitialAdapter(it)
        // Runs the tasks queued on the main looper before adapterAd is read.
        shadowOf(Looper.getMainLooper()).idle()
    }.adapterAd!!

    @Test
    fun aNetworkInterstitialShownForGoogleReportsOpenImpressionAndClose() {
        val listener = RecordingListener()
        // A rewarded bridge over an interstitial network ad, so the format given to BridgeAd
        // differs from the loaded ad's own.
        val bridge = BridgeAd(AdType.REWARDED, loaded(AdType.INTERSTITIAL))
        bridge.callback = callback
        bridge.listenerRef = WeakReference(listener)
        bridge.showAd(activity)
        // Moves the virtual clock by InterstitialAd.SHOW_MS so the network interstitial runs from
        // start to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAd.SHOW_MS))
        assertEquals(listOf("video start", "opened", "impression", "closed"), calls)
        assertEquals(listOf("showing", "hidden"), listener.events)
        assertSame(activity, bridge.getShowActivity(bridge.mediationAd))
        // The reward comes after the close, and the bridge must report video complete before
        // reward.
        bridge.onUserEarnedReward(bridge.mediationAd)
        assertEquals(listOf("video complete", "reward"), calls.takeLast(2))
    }

    @Test
    fun aNativeAdIsNotShownAsAScreenButMapsItsAssets() {
        val native = loaded(AdType.NATIVE)
        val bridge = BridgeAd(AdType.INTERSTITIAL, native).apply { callback = this@BridgeAdTest.callback }
        bridge.showAd(activity)
        // A native ad cannot be shown as a screen, so the interstitial bridge reports failure code
        // 2 to the Google callback.
        assertEquals(listOf("failed 2"), calls)
        BridgeAd(AdType.BANNER, native).apply { callback = this@BridgeAdTest.callback }.showAd(activity)
        assertEquals(1, calls.size) // a banner's failure goes to the listener only

        // The mapper reads its assets from the same native bridge that just failed to show.
        val mapper = ContentNativeAdMapper(activity.application, bridge)
        assertEquals("Ad", mapper.headline)
        assertEquals("Placeholder", mapper.advertiser)
        // The icon must carry a drawable, and both override flags must be set.
        assertTrue(mapper.icon!!.drawable != null && mapper.overrideClickHandling && mapper.overrideImpressionRecording)
        assertTrue(mapper.mediaView is MediaView)
    }
}
