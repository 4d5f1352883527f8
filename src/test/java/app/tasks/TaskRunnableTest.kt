package app.tasks

import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.K_2
import org.robolectric.RuntimeEnvironment
import androidx.work.Operation
import ads.AdError2
import audio.AudioSinkListener
import com.applovin.impl.AdViewLayoutListener
import com.applovin.impl.MediationAdapterWrapper
import com.applovin.impl.f1
import com.applovin.impl.MaxAdLoader
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.mediation.MediationLoadParameters
import com.applovin.impl.mediation.ads.a_2
import com.applovin.impl.FullscreenAdPresenter
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.events.ChartboostError
import com.chartboost.sdk.impl.SdkInitializer
import com.ironsource.adapters.pangle.PangleBannerAdListener
import com.ironsource.ae
import com.ironsource.f5_2
import com.ironsource.ge
import com.ironsource.ie
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.oe
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.velvovik.adapters.ironsource.core.BannerAdCallback
import com.velvovik.internal.content.k
import com.velvovik.internal.main.AdStack
import com.velvovik.internal.main.LoadDispatcher
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.mediation.b_2
import com.velvovik.mediation.core.AdViewAgent
import com.velvovik.sdk.AdType
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.ui.view.WebViewAPI
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType
import format.IntToStringFormatter
import futures.ResultCompleter
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.AudioTrackConfig
import playback.AudioTrackSink
import sync.ReleaseSignal

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<String>()

    @Test
    fun chartboostStartKeepsTheAppIdAndTellsTheCallback() {
        val initializer = SdkInitializer()
        var error: ChartboostError? = ChartboostError(-1)
        TaskRunnable(initializer, "app-id", "signature", StartCallback { error = it }, null, 0).run()
        assertEquals("app-id", initializer.appId)
        assertEquals("signature", initializer.appSignature)
        assertNull(error)
    }

    @Test
    fun audioTrackReleaseTellsTheListenerAndEndsTheExecutor() {
        val track = AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM)
        val config = AudioTrackConfig(AudioFormat.ENCODING_PCM_16BIT, 44100, AudioFormat.CHANNEL_OUT_STEREO)
        var released: AudioTrackConfig? = null
        val signal = ReleaseSignal()
        AudioTrackSink.releaseAsync(track, AudioSinkListener { released = it }, Handler(Looper.getMainLooper()), config, signal)
        val executor = AudioTrackSink.releaseExecutor
        assertTrue(signal.block(5000))
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(config, released)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertEquals(0, AudioTrackSink.pendingReleaseCount)
        assertNull(AudioTrackSink.releaseExecutor)
    }

    @Test
    fun appLovinAdViewIsPutIntoItsFrame() {
        val frame = FrameLayout(context)
        val view = View(context)
        val listener = AdViewLayoutListener {}
        frame.viewTreeObserver.addOnGlobalLayoutListener(listener)
        val helper = f1()
        TaskRunnable(helper, view, frame, frame.viewTreeObserver, listener, 2).run()
        assertSame(frame, view.parent)
        assertSame(view, helper.attachedView)
    }

    @Test
    fun appLovinLoadsEndInNoFillWithoutANetwork() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = MaxAdLoader()
        TaskRunnable(loader, "unit-1", com.applovin.impl.AdLoadListener { unit, code -> calls += "$unit $code" }, activity, MaxAdFormat.INTERSTITIAL, 3).run()
        val service = MediationServiceImpl()
        TaskRunnable(service, MediationAdapterWrapper("pangle"), MediationLoadParameters("unit-2"), activity, a_2.a_3 { unit, code -> calls += "$unit $code" }, 4).run()
        assertEquals(listOf("INTERSTITIAL:unit-1"), loader.requests)
        assertEquals(listOf("pangle"), service.loadedAdapters)
        assertEquals(listOf("unit-1 204", "unit-2 -5001"), calls)
    }

    @Test
    fun appLovinFullscreenAdRendersOnlyWhileTheLifecycleLives() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val ad = object : AppLovinAd {}
        val container = FrameLayout(activity)
        val presenter = FullscreenAdPresenter()
        TaskRunnable(presenter, activity.lifecycle, ad, container, activity, 5).run()
        assertSame(ad, presenter.ad)
        assertSame(container, presenter.container)

        val late = FullscreenAdPresenter()
        controller.destroy()
        TaskRunnable(late, activity.lifecycle, ad, container, activity, 5).run()
        assertNull(late.ad)
    }

    private fun viewMaker(make: () -> View) = object : AdViewAgent {
        override fun createView(request: com.velvovik.mediation.core.AdViewRequest, listener: Any) = make()
    }

    @Test
    fun bannerAgentHandsItsVisibleViewOrReportsAFailure() {
        val listener = object : BannerAdListener {
            override fun onAdLoadSuccess(view: View, layoutParams: FrameLayout.LayoutParams) {
                calls += "loaded ${view.visibility == View.VISIBLE} ${layoutParams.width}x${layoutParams.height}"
            }
            override fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?) {
                calls += "failed $errorType $errorCode $errorMessage"
            }
        }
        val agent = com.velvovik.mediation.core.MediationAgent("Net", null)
        val callback = BannerAdCallback()
        val size = com.velvovik.internal.content.banner.BannerRequest(com.velvovik.internal.content.banner.BannerRequest.Size(320, 50))
        val hidden = View(context).apply { visibility = View.GONE }
        TaskRunnable(agent, callback, viewMaker { hidden }, size, listener, 6).run()
        assertSame(callback, agent.listener)

        TaskRunnable(agent, callback, viewMaker { throw IllegalStateException("no view") }, size, listener, 6).run()
        assertEquals(listOf("loaded true 320x50", "failed ADAPTER_ERROR_TYPE_INTERNAL 0 no view"), calls)
        assertTrue(callback.destroyed)
    }

    @Test
    fun loadErrorGoesToTheCoreDispatcherOrOnTheFormatsStack() {
        val agent = MainAdAdapter(MainAdConfig())
        agent.e = LoadDispatcher { type, source -> calls += "${source.e} $type" }
        val stack = AdStack()
        agent.c[AdType.BANNER.b] = stack
        val content = k().apply { onLoadEnded = { calls += "ended $it" } }
        val error = AdError2(3, "no fill")

        TaskRunnable(b_2("CoreSDK", b_2.Load(7)), agent, AdType.BANNER, error, content, 7).run()
        assertTrue(stack.c.isEmpty())
        TaskRunnable(b_2("Meta", b_2.Load(8)), agent, AdType.BANNER, error, content, 7).run()
        assertSame(error, stack.c[8])
        assertSame(error, stack.d[8])
        TaskRunnable(b_2("Meta", b_2.Load(0)), null, AdType.BANNER, error, content, 7).run()
        assertEquals(3, content.j)
        assertEquals(listOf("CoreSDK BANNER", "ended BANNER", "ended BANNER", "ended BANNER"), calls)
    }

    @Test
    fun pangleBannerLoadReportsNoFillToTheSmashListener() {
        val smash = BannerSmashListener { code, message -> calls += "$code $message" }
        TaskRunnable(ISBannerSize(320, 50), smash, "placement-1", PAGBannerRequest(320, 50), PangleBannerAdListener(smash)).run()
        assertEquals(listOf("20001 No fill for placement-1 (320x50)"), calls)
    }

    @Test
    fun ironSourceServiceStartsWithTheAppContext() {
        val service = oe()
        val info = ie(mapOf("appKey" to "key"))
        TaskRunnable(service, ge { calls += "started ${it?.values}" }, context, info, context.applicationContext, 9).run()
        assertSame(context.applicationContext, service.appContext)
        assertEquals(listOf("started {appKey=key}"), calls)
    }

    @Test
    fun levelPlayInitKeepsTheRequestAndFailsWithoutTheSdk() {
        val state = ae()
        val request = LevelPlayInitRequest("app-key")
        val listener = object : LevelPlayInitListener {
            override fun onInitSuccess() { calls += "success" }
            override fun onInitFailed(error: String) { calls += "failed" }
        }
        TaskRunnable(state, request, context, f5_2(), listener, 10).run()
        assertSame(request, state.request)
        assertEquals(listOf("failed"), calls)
    }

    @Test
    fun vungleCommandIsRunAndItsCompletionToldToTheBridge() {
        val webView = WebView(context)
        val arguments = IntToStringFormatter(mapOf("forceOrientation" to "portrait"))
        val delegate = WebViewAPI.MraidDelegate { command, args -> calls += "$command ${args.values}"; true }
        TaskRunnable(delegate, "setOrientationProperties", arguments, VungleWebClient(), webView, 11).run()
        assertEquals(listOf("setOrientationProperties {forceOrientation=portrait}"), calls)
        assertEquals("window.vungle.mraidBridge.notifyCommandComplete()", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun ysoRequestIsShownForItsPlacement() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = YNManager()
        val request = YNManager.YNRequest()
        TaskRunnable(manager, request, activity, YNEnumPlacementType.REWARDED, "placement-1").run()
        assertSame(request, manager.current)
        assertEquals("placement-1", request.placement)
        assertEquals(YNEnumPlacementType.REWARDED, request.placementType)
    }

    @Test
    fun operationPostsItsStateAndCompletesItsFuture() {
        val state = K_2(Operation.IN_PROGRESS)
        var completer: ResultCompleter? = null
        val future = CallbackToFutureAdapter.getFuture<Operation.State.SUCCESS> { completer = ResultCompleter(it); "op" }
        TaskRunnable(null, "enqueue", { calls += "ran" }, state, completer, 13).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ran"), calls)
        assertSame(Operation.SUCCESS, state.value)
        assertSame(Operation.SUCCESS, future.get())

        val failedState = K_2(Operation.IN_PROGRESS)
        var failedCompleter: ResultCompleter? = null
        val failed = CallbackToFutureAdapter.getFuture<Operation.State.SUCCESS> { failedCompleter = ResultCompleter(it); "op" }
        TaskRunnable(null, "enqueue", { throw IllegalStateException("db closed") }, failedState, failedCompleter, 20).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("db closed", (failedState.value as Operation.State.FAILURE).throwable.message)
        val thrown = runCatching { failed.get() }.exceptionOrNull()
        assertEquals("db closed", (thrown as ExecutionException).cause?.message)
    }
}
