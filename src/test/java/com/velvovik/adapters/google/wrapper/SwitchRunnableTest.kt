/*
 * Exercises SwitchRunnable, which runs a different action depending on the integer kind passed
 * with its target. A SettingsFragment target is the exception: it is given no kind at all. Each
 * test builds its target and calls run() directly on the test thread. It then checks the side
 * effect: callbacks fired, views released, consent applied, listeners notified, requests posted or
 * data stored. The kinds covered here are 0 to 4, 7, 9, 13 to 16, 18, 19, 25 and 99.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.y_2
import com.inmobi.media.Xn
import com.mbridge.msdk.out.MBBannerView
import com.sun.net.httpserver.HttpServer
import com.velvovik.adapters.facebook.RecordingListener
import com.velvovik.adapters.google.GoogleAdListener
import com.velvovik.adapters.google.GoogleBannerAdapter
import com.velvovik.adapters.mintegral.MintegralViewAd
import com.velvovik.internal.bidding.BidHandler
import com.velvovik.internal.consent.SimpleConsentPlatform
import com.velvovik.internal.content.ContentAdHandler
import com.velvovik.internal.content.banner.BannerAdController
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.integration.IntegrationCallback
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import initialization.DnsClickListener
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.SettingsFragment
import startup.AdsStartup
import storage.PersistentQueue

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Runs everything queued on the main looper, for kinds that deliver their result by posting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theRewardAndImpressionKindsReachTheirCallbacks() {
        val calls = ArrayList<String>()
        val callback = object : MediationRewardedAdCallback {
            override fun reportAdImpression() {}
            override fun reportAdClicked() {}
            override fun onAdOpened() {}
            override fun onAdClosed() {}
            override fun onAdFailedToShow(error: AdError) {}
            override fun onVideoStart() {}
            override fun onVideoComplete() { calls += "complete" }
            override fun onUserEarnedReward() { calls += "reward" }
        }
        // Kind 0 with a rewarded callback reports video complete and then reward, in that order.
        SwitchRunnable(callback, 0).run()
        assertEquals(listOf("complete", "reward"), calls)
        val listener = RecordingListener()
        val ad = LoadResult(AdType.BANNER, "net").apply { setListener(listener) }
        // Kind 1 takes a weak reference to a LoadResult and tells its listener the ad is showing.
        SwitchRunnable(WeakReference(ad), 1).run()
        // A cleared reference must do nothing and must not throw, so the listener still holds a
        // single event.
        SwitchRunnable(WeakReference<LoadResult>(null), 1).run()
        assertEquals(listOf("showing"), listener.events)
    }

    @Test
    fun theBannerKindsReleaseTheirNetworkViews() {
        val mediationAd = LoadResult(AdType.BANNER, "net").apply { setListener(RecordingListener()) }
        // The Google listener wraps a bridge over mediationAd, which lets destroying the AdView
        // reach the LoadResult.
        val adView = AdView(activity).apply { adListener = GoogleAdListener(BridgeAd(AdType.BANNER, mediationAd)) }
        // Kind 2 destroys the adapter's AdView and, through the bridge, clears the LoadResult's
        // listener.
        SwitchRunnable(GoogleBannerAdapter(adView), 2).run()
        assertTrue(adView.destroyed)
        assertNull(mediationAd.listener)

        val banner = MBBannerView(activity).apply { addView(View(activity)) }
        // Kind 3 releases the Mintegral banner and removes its child views.
        SwitchRunnable(banner, 3).run()
        assertTrue(banner.released && banner.childCount == 0)

        val content = View(activity)
        // content starts at index 0, before a sibling view.
        val parent = FrameLayout(activity).apply { addView(content); addView(View(activity)) }
        val viewAd = MintegralViewAd(content).apply { layoutTask = Runnable {} }
        // Kind 4 drops the pending layout task and moves content to index 1, after the sibling,
        // which is the end of a two-child parent.
        SwitchRunnable(viewAd, 4).run()
        assertNull(viewAd.layoutTask)
        assertSame(content, parent.getChildAt(1))
    }

    @Test
    fun theConsentKindPicksAPlatformOnceAndReportsItsStatus() {
        val consent = ServiceLocator.consent
        // No global platform and no initialized app, so the first run has no platform to install.
        consent.global = null
        consent.mode = 1
        ServiceLocator.initializedApp = null
        // Built from a SettingsFragment alone, with no kind argument.
        SwitchRunnable(SettingsFragment()).run()
        assertEquals(12, consent.applied)

        // Once the app is initialized, a fragment subject to GDPR makes the run install
        // SimpleConsentPlatform and set appSet.
        ServiceLocator.initialize(activity.application)
        SwitchRunnable(SettingsFragment().apply { subjectToGDPR = true }).run()
        assertTrue(consent.global is SimpleConsentPlatform && consent.appSet)
        assertEquals(5, consent.applied)
        // A second run without the GDPR flag finds the platform already chosen and records a
        // different applied value.
        SwitchRunnable(SettingsFragment()).run()
        assertEquals(13, consent.applied)

        consent.global = null
        // With the platform cleared and mode 0, the run sets state as well as applied.
        consent.mode = 0
        SwitchRunnable(SettingsFragment()).run()
        assertEquals(5, consent.state)
        assertEquals(4, consent.applied)
    }

    @Test
    fun initListenersGetTheConfigAndAreKeptAfterAFailedInit() {
        val results = ArrayList<DnsClickListener>()
        val main = MainAdAdapter(MainAdConfig()).apply {
            // The second listener throws, and run() must still return normally for the test to go
            // on.
            initListeners = mutableListOf({ it: DnsClickListener -> results += it }, { _ -> throw IllegalStateException() })
            initError = "offline"
        }
        // Kind 15 hands each init listener a DnsClickListener carrying the init error and the
        // consent flow status.
        SwitchRunnable(main, 15).run()
        assertEquals("offline", results.single().error)
        assertEquals(11, results.single().consentFlowStatus)
        main.initError = null
        // The failed init kept the listeners, so this error-free run reaches them again, marks
        // AdsStartup initialized and then drops the list.
        SwitchRunnable(main, 15).run()
        assertNull(results[1].error)
        assertTrue(AdsStartup.initialized)
        assertNull(main.initListeners)
    }

    @Test
    fun theLoadKindsRefreshSendAndDeliver() {
        val request = NativeAdCallback(AdType.BANNER, "banner")
        val callback = IntegrationCallback(request).also { request.setCallback(it) }
        // Kind 9 loads through the banner controller, and the result reaches the
        // IntegrationCallback only after the looper idles.
        SwitchRunnable(BannerAdController(request), 9).run()
        idle()
        assertEquals(AdType.BANNER, callback.loaded!!.format)

        val unitRequest = NativeAdCallback(AdType.INTERSTITIAL, "unit")
        val unitCallback = IntegrationCallback(unitRequest).also { unitRequest.setCallback(it) }
        // Kind 14 loads a unit, and Settings(true) shows up as the request parameter
        // ad_inspector=true.
        SwitchRunnable(ContentAdHandler(unitRequest, ContentAdHandler.AdUnit(5), ContentAdHandler.Settings(true)), 14).run()
        idle()
        assertEquals(true, unitRequest.params["ad_inspector"])
        assertEquals(AdType.INTERSTITIAL, unitCallback.loaded!!.format)

        // ready already holds a loaded ad, while empty holds none.
        val ready = NativeAdCallback(AdType.INTERSTITIAL, "ready").apply { onAdLoaded(BaseAd()) }
        val readyCallback = IntegrationCallback(ready).also { ready.setCallback(it) }
        val empty = NativeAdCallback(AdType.INTERSTITIAL, "empty")
        val emptyCallback = IntegrationCallback(empty).also { empty.setCallback(it) }
        // Kind 13 delivers each request in the list: a loaded ad reaches its callback as the same
        // instance, and an empty one fails with code 3.
        SwitchRunnable(arrayListOf(ready, empty), 13).run()
        assertSame(ready.adapterAd, readyCallback.loaded)
        assertEquals(3, emptyCallback.error!!.code)
    }

    @Test
    fun aBidIsPostedToItsEndpointAndAFailureGoesToTheHandler() {
        // Port 0 lets the OS pick a free port; the handler echoes the body after a "bid:" prefix,
        // so the content length is the body size plus 4.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/bid") { ex ->
            val body = ex.requestBody.readBytes()
            ex.sendResponseHeaders(200, body.size + 4L)
            ex.responseBody.use { it.write("bid:".toByteArray() + body) }
        }
        server.start()
        val outcomes = ArrayList<String>()
        // Builds a BidHandler aimed at a path on the test server, with a fixed JSON body.
        fun handler(path: String) = object : BidHandler("http://127.0.0.1:${server.address.port}$path") {
            override fun buildRequestBody() = "{\"floor\":1}"
            override fun handleResponse(response: String) { outcomes += response }
            override fun handleError(error: Throwable) { outcomes += "error" }
        }
        try {
            SwitchRunnable(handler("/bid"), 7).run()
            // Kind 7 posts buildRequestBody to the URL; an unregistered path gets HttpServer's
            // 404, which must end in handleError rather than handleResponse.
            SwitchRunnable(handler("/missing"), 7).run()
        } finally {
            // Stopped in finally so a failed run still frees the port.
            server.stop(0)
        }
        assertEquals(listOf("bid:{\"floor\":1}", "error"), outcomes)
    }

    @Test
    fun theQueueTaskAndStepKindsRunTheirWork() {
        val prefs = activity.getSharedPreferences("queue", Context.MODE_PRIVATE)
        val queue = PersistentQueue(prefs, "events", ";").apply { queue.add("a"); queue.add("b") }
        // Kind 18 writes the queue to prefs with the separator after each item, so a and b give
        // "a;b;".
        SwitchRunnable(queue, 18).run()
        assertEquals("a;b;", prefs.getString("events", null))

        val task = TaskCompletionSource<Void?>()
        // Kind 19 on this target must leave the TaskCompletionSource's task complete.
        SwitchRunnable(y_2(Intent("bind"), task), 19).run()
        assertTrue(task.task.isComplete)

        var steps = 0
        // Kinds 25 and 99 each run the block passed to their target once, so steps ends at 2.
        SwitchRunnable(Xn { steps++ }, 25).run()
        SwitchRunnable(com.inmobi.media.z2_2 { steps++ }, 99).run()
        assertEquals(2, steps)

        // Kind 16 with an Application stores it as the context service's context.
        SwitchRunnable(activity.application, 16).run()
        assertSame(activity.application, ServiceLocator.contextService.context)
    }
}
