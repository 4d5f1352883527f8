package com.velvovik.adapters.facebook

import ads.AdError2
import ads.AdSize
import android.app.Activity
import android.os.Looper
import com.facebook.ads.InterstitialAd
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.sdk.AdType
import com.velvovik.sdk.nativead.CASNativeView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudienceNetworkAdaptersTest {
    private val events = ArrayList<String>()
    private val listener = object : AdListener2 {
        override fun onAdFailedWhenShow(error: AdError2, ad: BaseAd) { events += "failed ${error.code}" }
        override fun onAdShowing(ad: BaseAd) { events += "showing" }
        override fun onAdShown(ad: BaseAd) { events += "shown" }
        override fun onAdClicked(ad: BaseAd) { events += "clicked" }
        override fun onAdHidden(ad: BaseAd) { events += "hidden" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun fill() = PlaceholderNetwork.noFill.clear()

    @Test
    fun anInterstitialLoadsShowsClosesAndOnceInvalidatedIsNotShown() {
        val request = NativeAdCallback(AdType.INTERSTITIAL, "fb_inter")
        val adapter = InterstitialAdapter(request)
        idle()
        assertSame(adapter, request.adapterAd)
        assertNull(adapter.request)
        adapter.show(listener)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAd.SHOW_MS))
        assertEquals(listOf("shown", "showing", "hidden"), events)
        adapter.destroy()
        events.clear()
        adapter.show(listener)
        assertEquals(listOf("failed 1"), events)
    }

    @Test
    fun aNoFillReachesTheRequestOnceAsNoFill() {
        PlaceholderNetwork.noFill += AdType.INTERSTITIAL
        val request = NativeAdCallback(AdType.INTERSTITIAL, "fb_inter")
        val adapter = InterstitialAdapter(request)
        idle()
        assertEquals(3, request.loadError!!.code)
        adapter.onAdLoaded(adapter.ad) // a late load event reaches no one
        assertNull(request.adapterAd)
    }

    @Test
    fun aNativeAdCopiesItsAssetsAndTakesClicksOnlyWhileRendered() {
        val request = NativeAdCallback(AdType.NATIVE, "fb_native")
        val adapter = NativeAdapter(request)
        idle()
        assertSame(adapter, request.adapterAd)
        assertEquals("Ad", adapter.assets["headline"])
        assertNull(adapter.assets["mediaImageUri"])
        assertEquals(false, adapter.assets["video"])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CASNativeView(activity).apply { setAdTemplateSize(AdSize(320, 50)) }
        adapter.listener = listener
        adapter.onRenderedInView(view, view, view, listener)
        view.headlineView!!.performClick()
        assertEquals(listOf("showing", "clicked"), events)
        adapter.onDetachFromView(view, view, view)
        view.headlineView!!.performClick()
        assertEquals(2, events.size)
        assertTrue(adapter.mediaView === adapter.createMediaContentView(activity))
    }
}
