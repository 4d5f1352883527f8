/*
 * Exercises DispatchTask, built from an integer code and four arguments, whose run performs the
 * step chosen by that code; the tests cover codes 0 through 29. Some codes carry app logic: event
 * scheduling, banner and mediation wrappers, and an MRAID controller expand. These are checked
 * through stored rows, callbacks and view state. The remaining codes hand their arguments to a
 * target object, often in a different order than given, and are checked by comparing the target's
 * record with the expected order. Agent, ViewListener and LoadCallback capture what the steps
 * report.
 */
package app.dispatch

import actions.ScheduleAction
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import callbacks.ActivityResultCallback
import callbacks.EventInfo
import callbacks.IpTextWatcher
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.f2_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.j_2
import com.applovin.impl.m0_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.FullscreenAdPresenter
import com.applovin.impl.s1_2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.l_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.sdk.AppLovinAd
import com.appsflyer.internal.AFc1bSDK
import com.appsflyer.internal.AFj1rSDK
import com.chartboost.sdk.ads.Ad
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.ump.FormError
import com.inmobi.sdk.InMobiSdk
import com.ironsource.L2_2
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.za_2
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidPropertiesUpdater
import com.velvovik.adapters.exchange.rendering.views.webview.AdWebView
import com.velvovik.adapters.exchange.rendering.views.webview.mraid.c_2
import com.velvovik.adapters.google.core.d_2
import com.velvovik.adapters.google.wrapper.NativeAdWrapper
import com.velvovik.adapters.google.wrapper.MediationAdWrapper
import com.velvovik.mediation.core.MediationAgent
import com.velvovik.mediation.core.AdViewAgent
import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.sdk.AdType
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$assetDownloadListener$1`
import com.yandex.div.core.images.DivImageDownloadCallback
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType
import display.ProtectOptionBinding
import eventstore.SqlEventStore
import events.EventSource
import expand.MraidController
import initialization.InitCallback
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import scheduling.EventScheduler
import scheduling.WorkInitializer
import store.StoreWorkRunner
import tasks.Action
import transport.EventContext
import transport.TransportBackend
import transport.TransportEvent
import viewmodel.AppViewModelFactory
import yads.cn1
import yads.dn1
import yads.im1
import yads.oh0
import yads.zm1
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so only tests that pass an activity build one. It is built without setup, so no
     * lifecycle callbacks run.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).get() }

    /**
     * Bundles the event store, the recorded (context, attempt) uploads and the scheduler, so a
     * test can query the database and the upload list after running.
     */
    private class Scheduled(val store: SqlEventStore, val uploads: MutableList<Pair<EventContext, Int>>, val scheduler: EventScheduler)

    private fun scheduler(registry: EventScheduler.Registry): Scheduled {
        val store = SqlEventStore(app, { 1000L }, SqlEventStore.Config(60_000L), null)
        val uploads = ArrayList<Pair<EventContext, Int>>()
        /**
         * The WorkInitializer.Scheduler lambda records each upload request with its attempt number
         * instead of scheduling real work; its third parameter is ignored.
         */
        return Scheduled(store, uploads, EventScheduler(registry, StoreWorkRunner(store), store, WorkInitializer.Scheduler { c, attempt, _ -> uploads += c to attempt }))
    }

    /**
     * Reads the first column of the first row; a COUNT(*) query always yields exactly one row.
     */
    private fun count(store: SqlEventStore, sql: String) = store.getDatabase().rawQuery(sql, null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun scheduleStoresTheEventForARegisteredBackendAndSchedulesItsUpload() {
        val backend = TransportBackend(30_000, TransportBackend.RequestEncoder(Any()))
        // The registry maps only the name cct to a backend, and every other name yields null.
        val s = scheduler { if (it == "cct") backend else null }
        val context = EventContext("cct", 0, null)
        val errors = ArrayList<Exception?>()
        // Code 3 takes the scheduler, the context, a callback receiving Exception? and the event.
        // A single null passed to the callback marks success.
        DispatchTask(3, s.scheduler, context, AppViewModelFactory { errors += it }, TransportEvent("ga", 5L, byteArrayOf(1, 2))).run()
        assertEquals(listOf<Exception?>(null), errors)
        assertEquals(1, count(s.store, "SELECT COUNT(*) FROM events WHERE transport_name = 'ga' AND timestamp_ms = 5"))
        assertEquals(1, count(s.store, "SELECT COUNT(*) FROM transport_contexts WHERE backend_name = 'cct'"))
        // Exactly one upload for this context, with attempt 1.
        assertEquals(listOf(context to 1), s.uploads)
    }

    @Test
    fun scheduleReportsAnUnregisteredBackendOrAFailureToTheCallback() {
        val errors = ArrayList<Exception?>()
        val s = scheduler { null }
        DispatchTask(3, s.scheduler, EventContext("none", 0, null), AppViewModelFactory { errors += it }, TransportEvent("ga", 5L, byteArrayOf())).run()
        // An unregistered backend is reported to the callback as IllegalArgumentException, and
        // nothing is stored or scheduled.
        assertTrue(errors.single() is IllegalArgumentException)
        assertEquals(0, count(s.store, "SELECT COUNT(*) FROM events"))
        assertTrue(s.uploads.isEmpty())

        errors.clear()
        // A registry that throws must have its exception reach the callback with its message, not
        // escape from run.
        val failing = scheduler { throw IllegalStateException("registry down") }
        DispatchTask(3, failing.scheduler, EventContext("cct", 0, null), AppViewModelFactory { errors += it }, TransportEvent("ga", 5L, byteArrayOf())).run()
        assertEquals("registry down", errors.single()?.message)
    }

    /**
     * createView returns the given view, or throws when it is null so the failure paths can be
     * driven. listener and destroyed come from MediationAgent and are read by the tests.
     */
    private open class Agent(private val view: View?) : MediationAgent("net", "cr-1"), AdViewAgent {
        override fun createView(request: AdViewRequest, listener: Any): View = view ?: throw IllegalStateException("no view")
    }

    /**
     * Keeps the last loaded view with its extras; stays null if no load arrives.
     */
    private class ViewListener : MaxAdViewAdapterListener {
        var loaded: Pair<View, Bundle>? = null
        override fun onAdViewAdLoaded(view: View, extraInfo: Bundle) {
            loaded = view to extraInfo
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun bannerViewIsShownWithItsSizeInDpOrTheRequestSize() {
        // Under xxhdpi the density is 3, so 960 by 150 pixels become 320 by 50 dp, the size the
        // extras report.
        val view = View(app).apply { layoutParams = ViewGroup.LayoutParams(960, 150); visibility = View.GONE }
        val request = com.velvovik.internal.content.banner.BannerRequest(com.velvovik.internal.content.banner.BannerRequest.Size(320, 50))
        val listener = com.velvovik.adapters.applovin.core.MaxAdViewAdapter()
        val out = ViewListener()
        val agent = Agent(view)
        // Code 20 takes the agent, the adapter, the banner request and the load listener. The
        // adapter must end up as the agent's listener, and the view must turn visible from GONE.
        DispatchTask(20, agent, listener, request, out).run()
        assertSame(listener, agent.listener)
        val (shown, extra) = out.loaded!!
        assertSame(view, shown)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(320, extra.getInt("ad_width"))
        assertEquals(50, extra.getInt("ad_height"))
        assertEquals("cr-1", extra.getString("creative_id"))

        // MATCH_PARENT by WRAP_CONTENT gives no fixed size, so the reported size falls back to the
        // request, 300 by 250.
        view.layoutParams = ViewGroup.LayoutParams(-1, -2)
        val small = com.velvovik.internal.content.banner.BannerRequest(com.velvovik.internal.content.banner.BannerRequest.Size(300, 250))
        DispatchTask(20, agent, listener, small, out).run()
        assertEquals(300, out.loaded!!.second.getInt("ad_width"))
        assertEquals(250, out.loaded!!.second.getInt("ad_height"))
    }

    @Test
    fun bannerViewFailureReportsAnInternalErrorAndDestroysTheAd() {
        val listener = com.velvovik.adapters.applovin.core.MaxAdViewAdapter()
        val out = ViewListener()
        val agent = Agent(null)
        // A null view makes createView throw. That must become INTERNAL_ERROR on the adapter and
        // destroy the agent, with no load reported.
        DispatchTask(20, agent, listener, com.velvovik.internal.content.banner.BannerRequest(com.velvovik.internal.content.banner.BannerRequest.Size(320, 50)), out).run()
        assertSame(MaxAdapterError.INTERNAL_ERROR, listener.loadError)
        assertTrue(agent.destroyed)
        assertNull(out.loaded)
    }

    /**
     * Builds a 100 by 200 web view, a c_2 made from the given state and a starting URL, and a
     * controller over both.
     */
    private fun mraid(state: String?): Triple<MraidController, c_2, AdWebView> {
        val web = AdWebView(app).apply { layoutParams = FrameLayout.LayoutParams(100, 200) }
        val bridge = c_2(c_2.Container(state, "https://old"))
        return Triple(MraidController(bridge, web), bridge, web)
    }

    @Test
    fun mraidExpandLoadsTheMarkupThenRunsTheExpandThroughTheBridge() {
        val (controller, bridge, web) = mraid("default")
        // Puts the web view in a set-up activity's content, so it is attached to a window before
        // the load.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(web)
        val updater = MraidPropertiesUpdater()
        // Code 21 wraps the controller in ProtectOptionBinding and takes the web view, the
        // creative and the updater. The markup must reach the bridge at once, and the updater must
        // count one update.
        DispatchTask(21, ProtectOptionBinding(controller), web, com.velvovik.adapters.exchange.rendering.models.internal.CreativeModel("<html>ad</html>"), updater).run()
        assertEquals("<html>ad</html>", bridge.content)
        assertEquals(1, updater.updates)
        // The web view's loaded data is checked only after the main looper is idled, so any posted
        // load has run.
        ShadowLooper.idleMainLooper()
        assertEquals("<html>ad</html>", shadowOf(web).lastLoadData.data)
    }

    @Test
    fun expandRunsOnlyInAnExpandableStateAndKeepsTheUrlWhenNoneIsGiven() {
        // For null, loading, hidden and expanded, code 22 must leave the controller unexpanded,
        // leave the bridge untouched and keep its starting URL.
        for (state in listOf(null, "loading", "hidden", "expanded")) {
            val (controller, bridge, _) = mraid(state)
            DispatchTask(22, controller, "https://new", app, Action(11, Any(), MraidPropertiesUpdater())).run()
            assertFalse(controller.expanded)
            assertNull(bridge.l)
            assertEquals("https://old", bridge.g.url)
        }
        val (controller, bridge, web) = mraid("default")
        val updater = MraidPropertiesUpdater()
        // From default with no URL the expand runs once, uses the web view's layout params and
        // keeps the old URL; a URL given in default replaces it.
        DispatchTask(22, controller, null, app, Action(11, Any(), updater)).run()
        assertTrue(controller.expanded)
        assertEquals(1, updater.updates)
        assertSame(web.layoutParams, bridge.l)
        assertEquals("https://old", bridge.g.url)

        val (resized, resizedBridge, _) = mraid("default")
        DispatchTask(22, resized, "https://new", app, Action(11, Any(), MraidPropertiesUpdater())).run()
        assertEquals("https://new", resizedBridge.g.url)
    }

    /**
     * Records either the success object or the AdError. onSuccess returns one fixed adCallback, so
     * the test can check that the wrapper keeps it.
     */
    private class LoadCallback : MediationAdLoadCallback<Any, MediationAdCallback> {
        var success: Any? = null
        var failure: AdError? = null
        val adCallback = object : MediationAdCallback {
            override fun reportAdImpression() {}
            override fun reportAdClicked() {}
            override fun onAdOpened() {}
            override fun onAdClosed() {}
        }

        override fun onSuccess(ad: Any): MediationAdCallback {
            success = ad
            return adCallback
        }

        override fun onFailure(error: AdError) {
            failure = error
        }
    }

    @Test
    fun googleWrapperHandsOnABannerWithItsViewANativeMapperOrTheWrapper() {
        val view = View(app).apply { visibility = View.INVISIBLE }
        val banner = MediationAdWrapper(Agent(view))
        val bannerCallback = LoadCallback()
        // Code 23 takes the format holder, the content request, the wrapper and the callback. For
        // a banner, the wrapper itself is handed on, holding the agent's view, which turns visible
        // from INVISIBLE.
        DispatchTask(23, d_2(d_2.Format(AdType.BANNER)), com.velvovik.internal.content.nativead.ContentRequest(AdType.BANNER, AdViewRequest()), banner, bannerCallback).run()
        assertSame(banner, bannerCallback.success)
        assertSame(view, banner.bannerView)
        assertEquals(View.VISIBLE, view.visibility)
        assertSame(bannerCallback.adCallback, banner.adCallback)

        // Agent(null) throws on createView, so the native and interstitial paths succeed without
        // asking for a view. Native hands on a NativeAdWrapper around the wrapper, and
        // interstitial hands on the wrapper itself.
        val native = MediationAdWrapper(Agent(null))
        val nativeCallback = LoadCallback()
        DispatchTask(23, d_2(d_2.Format(AdType.NATIVE)), com.velvovik.internal.content.nativead.ContentRequest(AdType.NATIVE, AdViewRequest()), native, nativeCallback).run()
        assertSame(native, (nativeCallback.success as NativeAdWrapper).ad)

        val screen = MediationAdWrapper(Agent(null))
        val screenCallback = LoadCallback()
        DispatchTask(23, d_2(d_2.Format(AdType.INTERSTITIAL)), com.velvovik.internal.content.nativead.ContentRequest(AdType.INTERSTITIAL, AdViewRequest()), screen, screenCallback).run()
        assertSame(screen, screenCallback.success)
    }

    @Test
    fun googleWrapperFailureFailsTheLoadAndDestroysTheAd() {
        val agent = Agent(null)
        val callback = LoadCallback()
        DispatchTask(23, d_2(d_2.Format(AdType.BANNER)), com.velvovik.internal.content.nativead.ContentRequest(AdType.BANNER, AdViewRequest()), MediationAdWrapper(agent), callback).run()
        // The banner path without a view fails with a_2.c, reports no success and destroys the
        // agent.
        assertSame(com.velvovik.adapters.google.core.a_2.c, callback.failure)
        assertNull(callback.success)
        assertTrue(agent.destroyed)
    }

    @Test
    fun mediaEventReachesItsListenerWithTheSourceWindowIndex() {
        val periodId = EventInfo(Any())
        val loadData = IpTextWatcher(1)
        var got: Triple<Int, EventInfo, IpTextWatcher>? = null
        // Code 2 passes the source's index 4 first, then the period id and the load data, to the
        // listener.
        DispatchTask(2, EventSource(4), ActivityResultCallback { i, p, d -> got = Triple(i, p, d) }, periodId, loadData).run()
        assertEquals(Triple(4, periodId, loadData), got)
    }

    @Test
    fun appLovinStepsGetTheirArgumentsInTheirOwnOrder() {
        val uri = Uri.parse("https://example.invalid/click")
        val native = AppLovinNativeAdImpl()
        val clicks = g1_2()
        // Codes 6 through 18 pass their arguments to the target in a fixed order, which may differ
        // from the given one. For example, code 12 moves the container last and code 13 moves the
        // form error last.
        DispatchTask(6, clicks, native, activity, uri).run()
        assertEquals(listOf(native, activity, uri), clicks.last)
        val adView = com.applovin.impl.adview.AdViewController()
        DispatchTask(7, clicks, adView, activity, uri).run()
        assertEquals(listOf(adView, activity, uri), clicks.last)
        val responses = g2_2()
        val request = f2_2()
        val body = JSONObject()
        DispatchTask(8, responses, "url", request, body).run()
        assertEquals(listOf("url", request, body), responses.last)
        val owner = j_2()
        val state = j_2.b_2()
        DispatchTask(9, owner, state, "a", "b").run()
        assertEquals(listOf(state, "a", "b"), owner.last)
        val fullscreen = MaxFullscreenAdImpl()
        val showState = com.applovin.impl.i_2()
        DispatchTask(10, fullscreen, activity, app, showState).run()
        assertEquals(listOf(activity, app, showState), fullscreen.last)
        DispatchTask(11, fullscreen, "placement", "data", activity).run()
        assertEquals(listOf("placement", "data", activity), fullscreen.last)
        val presenter = FullscreenAdPresenter()
        val container = FrameLayout(app)
        val observer = AppLovinFullscreenAdViewObserver()
        DispatchTask(12, presenter, container, activity, observer).run()
        assertEquals(listOf(activity, observer, container), presenter.last)
        val flow = com.applovin.impl.privacy.cmp.a_2()
        val sdk = m0_2()
        val flowListener = com.applovin.impl.privacy.cmp.a_2.a_3()
        val formError = FormError(1, "closed")
        DispatchTask(13, flow, formError, sdk, flowListener).run()
        assertEquals(listOf(sdk, flowListener, formError), flow.last)
        val reporter = s1_2()
        val error = RuntimeException("x")
        DispatchTask(14, reporter, "tag", "msg", error).run()
        assertEquals(listOf("tag", "msg", error), reporter.last)
        val events = EventServiceImpl()
        // For the event service only the first recorded argument, the event name, is checked.
        DispatchTask(15, events, "click", mapOf<String?, String?>("k" to "v"), mutableMapOf<String, Any?>()).run()
        assertEquals("click", (events.last as List<*>)[0])
        val cache = com.applovin.impl.sdk.d_2()
        val file = File("a")
        val cacheRequest = com.applovin.impl.sdk.d_2.c_2()
        val cacheListener = com.applovin.impl.sdk.d_2.a_2()
        DispatchTask(16, cache, file, cacheRequest, cacheListener).run()
        assertEquals(listOf(file, cacheRequest, cacheListener), cache.last)
        // Code 17 has no assertion, so the test only requires that it runs without throwing.
        DispatchTask(17, "key", l_2(), ImageView(app), Uri.EMPTY).run()
        var failed: AppLovinAdViewDisplayErrorCode? = null
        val listener = object : AppLovinAdViewEventListener {
            override fun adFailedToDisplay(ad: AppLovinAd, adView: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode) {
                failed = code
            }
        }
        // Code 18 must call adFailedToDisplay on the listener with the given error code.
        DispatchTask(18, listener, object : AppLovinAd {}, AppLovinAdView(), AppLovinAdViewDisplayErrorCode.UNSPECIFIED).run()
        assertEquals(AppLovinAdViewDisplayErrorCode.UNSPECIFIED, failed)
    }

    @Test
    fun otherNetworksStepsRunWithTheirArguments() {
        val nativeAd = LevelPlayNativeAd()
        val data = AdapterNativeAdData()
        val binder = AdapterNativeAdViewBinder()
        val info = AdInfo()
        // Code 0 must set the data, the binder and the info on the native ad.
        DispatchTask(0, nativeAd, data, binder, info).run()
        assertSame(data, nativeAd.data)
        assertSame(binder, nativeAd.binder)
        assertSame(info, nativeAd.adInfo)

        val ad = object : Ad {}
        val chartboost = com.chartboost.sdk.impl.d_2()
        // Code 1 takes the ad first and the target second; the target receives the ad and both
        // strings.
        DispatchTask(1, ad, chartboost, "cached", "ok").run()
        assertEquals(listOf(ad, "cached", "ok"), chartboost.last)

        val yandex = cn1()
        val a = dn1()
        val b = zm1()
        val c = im1()
        DispatchTask(4, yandex, a, b, c).run()
        assertEquals(listOf(a, b, c), yandex.last)
        val loader = oh0()
        val ref = Ref.ObjectRef<Any>()
        val imageCallback = DivImageDownloadCallback()
        // Code 5 takes the ref before its target, which receives the ref, the URL and the
        // callback.
        DispatchTask(5, ref, loader, "https://example.invalid/i.png", imageCallback).run()
        assertEquals(listOf(ref, "https://example.invalid/i.png", imageCallback), loader.last)

        var ran = false
        // Code 19 must run the Runnable it is given.
        DispatchTask(19, AFj1rSDK(), app, Runnable { ran = true }, AFc1bSDK()).run()
        assertTrue(ran)

        // Starts non-null, so a null afterwards shows that code 24 called the listener with no
        // error.
        var inMobiError: Error? = Error("not called")
        DispatchTask(24, app, com.inmobi.sdk.SdkInitializationListener { inMobiError = it }, "account", JSONObject()).run()
        assertNull(inMobiError)

        val unit = za_2()
        val l2 = L2_2()
        val f3 = f3_2()
        // Code 25 passes the two objects and the long 7 to the target in the given order.
        DispatchTask(25, unit, l2, f3, 7L).run()
        assertEquals(listOf(l2, f3, 7L), unit.last)

        var vungleReady = false
        val initializer = VungleInitializer()
        // Code 26 must call onSuccess and store the app id on the initializer.
        DispatchTask(26, initializer, app, "app-id", object : InitCallback {
            override fun onSuccess() {
                vungleReady = true
            }
        }).run()
        assertTrue(vungleReady)
        assertEquals("app-id", initializer.appId)

        val adLoader = BaseAdLoader()
        val downloads = `BaseAdLoader$assetDownloadListener$1`()
        val asset = File("asset.zip")
        // Codes 27 and 28 take the loader in different positions: a finished download is recorded
        // as its file, and a failed one as its error.
        DispatchTask(27, asset, downloads, DownloadRequest("https://example.invalid/a"), adLoader).run()
        assertEquals(listOf(asset), adLoader.downloaded)
        val downloadError = AssetDownloadListener.DownloadError(2)
        DispatchTask(28, DownloadRequest("https://example.invalid/b"), adLoader, downloads, downloadError).run()
        assertEquals(listOf(downloadError), adLoader.errors)

        val request = YNManager.YNRequest()
        // Code 29 takes the request second and passes it the activity, the placement type and the
        // key.
        DispatchTask(29, activity, request, YNEnumPlacementType.REWARDED, "key").run()
        assertEquals(listOf(activity, YNEnumPlacementType.REWARDED, "key"), request.last)
    }
}
