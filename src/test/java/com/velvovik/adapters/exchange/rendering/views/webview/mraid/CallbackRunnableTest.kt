/*
 * Covers CallbackRunnable, whose run() uses an integer kind to decide how to deliver its second
 * argument to its first. The tests cover Google mediation callbacks, an MRAID bridge, a mediation
 * instance, UI loaders, adapter callbacks, impression handlers, service tasks, integration loads,
 * task sources, intent handlers and image loaders. Each test builds runnables directly, calls
 * run() on the test thread, and idles the main looper where delivery is posted. It then checks the
 * recorded calls or the resulting state.
 */
package com.velvovik.adapters.exchange.rendering.views.webview.mraid

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import app.work.data.AdAdapterCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.l_2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.Ik
import com.velvovik.adapters.google.wrapper.BridgeAd
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.AdEventHandlerBase
import com.velvovik.internal.content.ContentAdHandler
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.integration.IntegrationCallback
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.mediation.MediationInstance
import com.velvovik.internal.services.ImageLoader
import com.velvovik.internal.services.ServiceTask
import com.velvovik.mediation.core.LoadResult
import com.velvovik.mediation.core.UiAdLoader
import com.velvovik.sdk.AdType
import com.velvovik.sdk.android.R
import kotlin.jvm.internal.Ref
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
class CallbackRunnableTest {
    private val calls = ArrayList<String>()
    /**
     * One object implements both Google mediation callback interfaces so it can take the rewarded
     * and the interstitial kinds. Only opened, failed and video start are recorded.
     */
    private val google = object : MediationRewardedAdCallback, MediationInterstitialAdCallback {
        override fun reportAdImpression() {}
        override fun reportAdClicked() {}
        override fun onAdOpened() { calls += "opened" }
        override fun onAdClosed() {}
        override fun onAdFailedToShow(error: AdError) { calls += "failed ${error.code}" }
        override fun onVideoStart() { calls += "video start" }
        override fun onVideoComplete() {}
        override fun onUserEarnedReward() {}
    }

    @Test
    fun theGoogleKindsOpenAndFailTheirCallbacks() {
        val ad = LoadResult(AdType.INTERSTITIAL, "net")
        // The two kind-1 runs account for video start and the two opened entries.
        CallbackRunnable(1, BridgeAd(AdType.REWARDED, ad), google).run()
        CallbackRunnable(1, BridgeAd(AdType.INTERSTITIAL, ad), google).run()
        // Kind 2 passes the AdError to onAdFailedToShow, recorded by its code 2.
        CallbackRunnable(2, google, AdError(2, "not ready", "cas")).run()
        assertEquals(listOf("video start", "opened", "opened", "failed 2"), calls)
    }

    @Test
    fun theMediationKindsDeliverToTheirHandlers() {
        CallbackRunnable(0, MraidBridge { calls += it }, "close").run()
        val instance = MediationInstance { calls += "instance opened" }
        // Kind 3 opens the instance and sets presentedCpm from the MediationData config, 1.5 here.
        CallbackRunnable(3, instance, MediationData(MediationData.Config(1.5))).run()
        assertEquals(1.5, instance.presentedCpm!!, 0.0)

        val request = NativeAdCallback(AdType.INTERSTITIAL, "ui")
        // Kind 7 catches the loader's exception and records it on the request.
        // ActivityNotFoundException becomes code 0, and an IllegalStateException becomes a message
        // starting with Loader UI exception.
        CallbackRunnable(7, object : UiAdLoader { override fun tryLoadNoMain(request: NativeAdCallback) = throw ActivityNotFoundException() }, request).run()
        assertEquals(0, request.loadError!!.code)
        CallbackRunnable(7, object : UiAdLoader { override fun tryLoadNoMain(request: NativeAdCallback) = throw IllegalStateException("no view") }, request).run()
        assertTrue(request.loadError!!.message.startsWith("Loader UI exception"))

        val handler = ContentAdHandler(request, ContentAdHandler.AdUnit(5))
        // The ref is filled after the runnable is built but before run, so kind 8 reads the
        // handler at run time. The callback receives that handler along with the adapter name,
        // AppLovin.
        val ref = Ref.ObjectRef<Any>()
        val resolved = CallbackRunnable(8, ref, AdAdapterCallback { h, adapter -> calls += "$adapter ${h === handler}" })
        ref.element = handler
        resolved.run()

        val impression = object : AdEventHandlerBase(null, NativeAdCallback(AdType.BANNER, "b")) {
            override fun onImpressionRecorded(impression: AdContent) { calls += "impression" }
        }
        // Kind 10 reports the AdContent as a recorded impression, and kind 13 stores the
        // LoadResult as the task's result.
        CallbackRunnable(10, impression, AdContent(AdType.BANNER)).run()
        val task = ServiceTask()
        val fill = LoadResult(AdType.BANNER, "net")
        CallbackRunnable(13, task, fill).run()
        assertSame(fill, task.result)
        assertEquals(listOf("close", "instance opened", "AppLovin true", "impression"), calls)
    }

    @Test
    fun anIntegrationLoadAndATaskCallReportTheirResults() {
        val loader = NativeAdCallback(AdType.INTERSTITIAL, "integration")
        val request = NativeAdCallback(AdType.INTERSTITIAL, "integration")
        // Kind 12 loads the request through the loader. After the looper idles, the request's
        // IntegrationCallback holds a loaded ad of the interstitial format.
        CallbackRunnable(12, request, loader).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AdType.INTERSTITIAL, (request.loadCallback as IntegrationCallback).loaded!!.format)

        val ok = TaskCompletionSource<Any>()
        // Kind 17 completes the source with the lambda's return value, or with its exception when
        // it throws.
        CallbackRunnable(17, l_2 { "done" }, ok).run()
        assertEquals("done", ok.task.result)
        val failed = TaskCompletionSource<Any>()
        CallbackRunnable(17, l_2 { throw IllegalStateException("x") }, failed).run()
        assertTrue(failed.task.exception is IllegalStateException)

        var intent: Intent? = null
        // Kind 16 passes the Intent to the handler, and kind 23 passes the AdMetaInfo through as
        // the same object.
        CallbackRunnable(16, intents.IntentHandler { intent = it }, Intent("open")).run()
        assertEquals("open", intent!!.action)
        val events = ArrayList<Any>()
        val info = AdMetaInfo("c", 1.0)
        CallbackRunnable(23, Ik { events += it }, info).run()
        assertSame(info, events.single())
    }

    @Test
    fun aDecodedImageIsSetOnlyOnTheViewStillTaggedWithItsLoader() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        val loader = ImageLoader(view)
        // Kind 14 starts loading a Uri that cannot be read: the view is tagged with this loader
        // and stays without a drawable.
        CallbackRunnable(14, loader, Uri.parse("content://missing/image.png")).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(loader, view.getTag(R.id.cas_image_loader_call_tag))
        assertNull(view.drawable)

        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val newer = ImageLoader(view)
        // Once a newer ImageLoader exists for the view, the old loader's bitmap is dropped. The
        // newer one's bitmap is set and the tag is cleared.
        CallbackRunnable(15, loader, bitmap).run()
        assertNull(view.drawable)
        CallbackRunnable(15, newer, bitmap).run()
        assertTrue(view.drawable != null)
        assertNull(view.getTag(R.id.cas_image_loader_call_tag))
    }
}
