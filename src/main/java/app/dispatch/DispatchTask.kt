/*
 * Wraps one deferred call as a Runnable so it can be handed to a thread or handler and run later.
 * The constructor stores an integer selector and four untyped slots. run() switches on the
 * selector, casts each slot to the type that branch expects, and invokes the matching method. Most
 * branches forward to a single call, while kinds 3 and 20 through 23 hold inline logic with their
 * own error handling. A slot of the wrong type for its kind makes the cast throw when run()
 * executes, not when the task is built.
 */
package app.dispatch

import actions.ScheduleAction

import transport.TransportBackend

import transport.TransportBackend as DefaultBackend

import callbacks.ActivityResultCallback
import callbacks.EventInfo
import callbacks.IpTextWatcher

import display.ProtectOptionBinding

import events.EventSource

import expand.MraidController

import handlers.CallbackTask

import initialization.InitCallback

import scheduling.EventScheduler

import store.StoreWorkRunner

import tasks.Action
import tasks.ViewTask

import transport.EventContext as ActivityCustomDnsBinding
import transport.TransportEvent

import viewmodel.AppViewModelFactory

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.room.O_2

import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.StringUtils
import com.applovin.impl.f2_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.m0_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.FullscreenAdPresenter
import com.applovin.impl.s1_2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.l_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.v2_2
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinSdkUtils
import com.appsflyer.internal.AFc1bSDK
import com.appsflyer.internal.AFj1rSDK
import com.chartboost.sdk.ads.Ad
import com.velvovik.adapters.exchange.ExchangeLogger
import com.velvovik.internal.services.k
import com.velvovik.mediation.core.AdViewAgent
import com.velvovik.mediation.core.AdViewRequest
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.ump.FormError
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.L2_2
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.za_2
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$assetDownloadListener$1`
import com.yandex.div.core.images.DivImageDownloadCallback
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType

import java.io.File

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import yads.cn1
import yads.dn1
import yads.im1
import yads.oh0
import yads.zm1

/** Runs one of several deferred calls; [kind] selects which one and how the four arguments are read. */
class DispatchTask(val kind: Int, val target: Any?, val first: Any?, val second: Any?, val third: Any?) : Runnable {
    /**
     * Selectors 0 through 28 each have their own branch, and any other value, including a negative
     * one, falls to the final branch. Each branch reads the slots by position, and some pass them
     * to the callee in a different order than they are stored.
     */
    override fun run() {
        when (kind) {
            // In the single-call branches nothing is caught, so a failed cast or an exception from
            // the callee propagates out of run() to whichever thread executes this task.
            0 -> LevelPlayNativeAd.b((target as LevelPlayNativeAd), (first as AdapterNativeAdData), (second as AdapterNativeAdViewBinder), (third as AdInfo))
            1 -> com.chartboost.sdk.impl.d_2.a((target as Ad), (first as com.chartboost.sdk.impl.d_2), (second as String), (third as String))
            // Only the index field of the target slot is used, and the callback comes from the
            // first slot.
            2 -> (first as ActivityResultCallback).onEvent((target as EventSource).index, second as EventInfo, (third as IpTextWatcher))
            3 -> {
                // The first slot is the event context, and its backendName selects the backend
                // below.
                val dnsBinding = first as ActivityCustomDnsBinding
                val backendName = dnsBinding.backendName
                val output: AppViewModelFactory = second as AppViewModelFactory
                val payload: TransportEvent = third as TransportEvent

                val scheduler: EventScheduler = target as EventScheduler
                val log = EventScheduler.LOGGER
                try {
                    // A null lookup result means no backend is registered under that name, which
                    // is handled as a failure rather than thrown.
                    val transportContext: TransportBackend? = scheduler.backendRegistry.lookup(backendName)
                    if (transportContext == null) {
                        val errorMsg = "Transport backend '$backendName' is not registered"
                        log.warning(errorMsg)
                        // The failure is reported through output with an IllegalArgumentException
                        // that names the backend, instead of being thrown to the caller of run().
                        output.complete(IllegalArgumentException(errorMsg))
                    } else {
                        // The backend decorates the payload first, and the decorated event, not
                        // the original, is what gets scheduled.
                        val encodedPayload: TransportEvent = (transportContext as DefaultBackend).decorate(payload)
                        val runner = scheduler.workRunner
                        // The action bundles the scheduler, the context, the decorated event and
                        // the selector 3.
                        val scheduleAction = ScheduleAction(scheduler, dnsBinding, encodedPayload, 3)
                        (runner as StoreWorkRunner).execute(scheduleAction)
                        // Success is signalled as soon as execute returns. Whether the scheduled
                        // work has already run by then depends on the runner.
                        output.complete(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from the lookup, decorate or execute is logged and passed to
                    // output.complete, so each of these paths reports through output.
                    log.warning("Error scheduling event " + e.message)
                    output.complete(e)
                }
            }
            4 -> (target as cn1).a(first as dn1, second as zm1, third as im1)
            5 -> oh0.a((target as Ref.ObjectRef<*>), first as oh0, second as String, third as DivImageDownloadCallback)
            6 -> g1_2.c((target as g1_2), (first as AppLovinNativeAdImpl), (second as Activity), (third as Uri))
            7 -> g1_2.d((target as g1_2), (first as com.applovin.impl.adview.AdViewController), (second as Activity), (third as Uri))
            8 -> g2_2.a((target as g2_2), (first as String), second as f2_2, (third as JSONObject))
            9 -> com.applovin.impl.j_2.a((target as com.applovin.impl.j_2), (first as com.applovin.impl.j_2.b_2), (second as String), (third as String))
            10 -> MaxFullscreenAdImpl.r((target as MaxFullscreenAdImpl), (first as Activity), second as Context, (third as com.applovin.impl.i_2))
            11 -> MaxFullscreenAdImpl.m((target as MaxFullscreenAdImpl), (first as String), (second as String), third as Activity)
            // Kind 12 reorders its slots and passes second, third, then first to the callee.
            12 -> FullscreenAdPresenter.d((target as FullscreenAdPresenter), second as Activity, third as AppLovinFullscreenAdViewObserver, first as ViewGroup)
            // Kind 13 also reorders its slots, placing the target third in the call and the first
            // slot last.
            13 -> com.applovin.impl.privacy.cmp.a_2.f(second as m0_2, third as com.applovin.impl.privacy.cmp.a_2.a_3, (target as com.applovin.impl.privacy.cmp.a_2), (first as FormError))
            14 -> s1_2.e((target as s1_2), (first as String), (second as String), third as Throwable)
            // The second slot is cast to a read-only Map and the third to a MutableMap, so only
            // the third can be changed by the callee.
            15 -> EventServiceImpl.b((target as EventServiceImpl), (first as String), (second as Map<String?, String?>), (third as MutableMap<String, Any?>))
            16 -> com.applovin.impl.sdk.d_2.b((target as com.applovin.impl.sdk.d_2), (first as File), second as com.applovin.impl.sdk.d_2.c_2, third as com.applovin.impl.sdk.d_2.a_2)
            // In kind 17 the target slot holds a String that is passed as the first argument, not
            // a receiver object.
            17 -> ImageViewUtils.b((target as String), (first as l_2), (second as ImageView), (third as Uri))
            18 -> v2_2.y((target as AppLovinAdViewEventListener), (first as AppLovinAd), second as AppLovinAdView, third as AppLovinAdViewDisplayErrorCode)
            19 -> AFj1rSDK.b((target as AFj1rSDK), (first as Context), (second as Runnable), third as AFc1bSDK)
            20 -> {
                val ad = target as com.velvovik.mediation.core.MediationAgent
                val listener = first as com.velvovik.adapters.applovin.core.MaxAdViewAdapter
                val request = second as AdViewRequest
                val viewListener = third as MaxAdViewAdapterListener
                try {
                    // The listener is set on the agent before createView, so it is already in
                    // place while the view is being built.
                    ad.setListener(listener)
                    val view = (ad as AdViewAgent).createView(request, listener)
                    var width: Int
                    var height: Int
                    val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
                    // Only strictly positive layout sizes are used. MATCH_PARENT (-1),
                    // WRAP_CONTENT (-2) or 0 fall back to the request size. For example, a 640×100
                    // px view on a density-2.0 screen reports about 320×50 dp.
                    if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                        width = AppLovinSdkUtils.pxToDp(view.getContext(), layoutParams.width)
                        height = AppLovinSdkUtils.pxToDp(view.getContext(), layoutParams.height)
                    } else {
                        // The fallback requires the request to be a BannerRequest. Any other
                        // request type throws here, and the catch below handles it.
                        width = (request as com.velvovik.internal.content.banner.BannerRequest).size.width
                        height = (request as com.velvovik.internal.content.banner.BannerRequest).size.height
                    }
                    // 0 is View.VISIBLE, so a view that comes back hidden or gone is made visible
                    // before it is reported.
                    if (view.getVisibility() != 0) {
                        view.setVisibility(0)
                    }
                    // The initial capacity of 3 matches the most keys the bundle receives: width,
                    // height and an optional creative id.
                    val extraInfo = Bundle(3)
                    extraInfo.putInt("ad_width", width)
                    extraInfo.putInt("ad_height", height)
                    val creativeId: String? = ad.getCreativeId()
                    // The creative_id key is added only when the agent has one, so readers of the
                    // bundle must allow for it to be missing.
                    if (creativeId != null) {
                        extraInfo.putString("creative_id", creativeId)
                    }
                    // onAdViewAdLoaded runs only after creation, sizing and visibility have all
                    // succeeded, and it is still inside the try block.
                    viewListener.onAdViewAdLoaded(view, extraInfo)
                } catch (e: Throwable) {
                    // Logging depends on this check, but the listener.n call and destroy below run
                    // for every Throwable caught, including one thrown by onAdViewAdLoaded.
                    if (O_2.t(listener, 6)) {
                        O_2.f(listener, ad.getSourceName() + ": Create ad view failed " + Log.getStackTraceString(e), 6)
                    }
                    listener.n(MaxAdapterError.INTERNAL_ERROR)
                    // The agent is destroyed after the error has been passed to listener.n.
                    ad.destroy()
                }
            }
            21 -> {
                val view = first as View
                val adm = second as com.velvovik.adapters.exchange.rendering.models.internal.CreativeModel
                val mraidPropertiesUpdater = third as com.velvovik.adapters.exchange.rendering.mraid.methods.MraidPropertiesUpdater
                val testview = target as ProtectOptionBinding
                try {
                    ExchangeLogger.log(2, "zu", "mraidExpand")
                    // This cast smart-casts view for the lines below. A view of another type
                    // throws here and ends up in the Exception handler.
                    view as com.velvovik.adapters.exchange.rendering.views.webview.AdWebView
                    // The markup is posted to the view's message queue, so ViewTask runs later on
                    // the view's thread, not inside this call.
                    view.post(ViewTask(view, adm.markup))
                    val controller = testview.controller as MraidController
                    // The callback combines the binding and the properties updater under selector
                    // 11. The CallbackTask wrapping it and the controller is then handed to the
                    // bridge with the same markup.
                    val expandCallback = Action(11, testview, mraidPropertiesUpdater)
                    val expandTask = CallbackTask(controller, expandCallback, false, 21)
                    (controller.bridge as com.velvovik.adapters.exchange.rendering.views.webview.mraid.c_2).e(adm.markup, expandTask)
                } catch (e3: Exception) {
                    // A failure here is only logged, and no listener or callback is notified.
                    StringUtils.logError(e3, StringBuilder("mraidExpand failed at displayViewInInterstitial: "), "zu")
                }
            }
            22 -> {
                // The url may be null, in which case the container's current url is kept.
                val url = first as String?
                val context = second as Context
                val listener = third as Action

                val testview = target as MraidController
                // This cast happens before the try block, so a bridge of another type propagates
                // out of run() instead of being logged.
                val bridge = testview.bridge as com.velvovik.adapters.exchange.rendering.views.webview.mraid.c_2
                try {
                    val container = bridge.g
                    // The container state is read as a nullable String and checked before any
                    // change is made.
                    val state = container.state as String?
                    if (TextUtils.isEmpty(state) || state.equals("loading") || state.equals("hidden") || state.equals("expanded")) {
                        // A null or empty state, or "loading", "hidden" or "expanded", only logs
                        // and returns. Any other value, for example "default", goes on to expand.
                        ExchangeLogger.log(2, "zw", "handleExpand: Skipping. Wrong container state: $state")
                    } else {
                        // The web view's current layout params are stored on the bridge before
                        // expand is called, so they are recorded before the expansion starts.
                        bridge.l = (testview.webView as com.velvovik.adapters.exchange.rendering.views.webview.AdWebView).getLayoutParams()
                        try {
                            // Only a non-null url overwrites container.url.
                            if (url != null) {
                                container.url = url
                            }
                            // The listener Action from the third slot is passed to expand.
                            testview.expand(context, listener)
                        } catch (e3: Exception) {
                            // The inner catch covers the url update and expand, the outer one
                            // covers reading the state and layout params, and both log the same
                            // message.
                            StringUtils.logError(e3, StringBuilder("Expand failed: "), "zw")
                        }
                    }
                } catch (e3: Exception) {
                    StringUtils.logError(e3, StringBuilder("Expand failed: "), "zw")
                }
            }
            23 -> {
                val callback = third as MediationAdLoadCallback<Any, MediationAdCallback>

                val adapter = target as com.velvovik.adapters.google.core.d_2
                // The flag from k.n() is read once and only gates the load log below.
                val session = k.n()
                val ad = second as com.velvovik.adapters.google.wrapper.MediationAdWrapper
                val mediationAd = ad.mediationAd
                // The load message is written only when both the flag and the level check pass.
                if (session && O_2.t(adapter, 3)) {
                    O_2.f(adapter, mediationAd.getSourceName() + ": (D) Loaded ad content", 3)
                }
                try {
                    // The branch is chosen by this boolean first and by the request format second.
                    // Every branch ends in callback.onSuccess with either the wrapper or an object
                    // built from it.
                    val isBanner = adapter.c.g()
                    val options = first as com.velvovik.internal.content.nativead.ContentRequest

                    // ad.adCallback takes the value of the whole if expression, which in every branch is
                    // whatever callback.onSuccess returns.
                    ad.adCallback = if (isBanner) {
                        // The view is built from the request's view request with the wrapper as
                        // listener, made visible, and stored on the wrapper before onSuccess.
                        val view = (mediationAd as AdViewAgent).createView(options.viewRequest(), ad)
                        if (view.getVisibility() != 0) {
                            view.setVisibility(0)
                        }
                        ad.bannerView = view
                        callback.onSuccess(ad)
                    } else if (options.format == com.velvovik.sdk.AdType.NATIVE) {
                        // Native requests hand a NativeAdWrapper, built around the original
                        // wrapper, to onSuccess instead of the wrapper itself.
                        callback.onSuccess(com.velvovik.adapters.google.wrapper.NativeAdWrapper(k.e.v(), ad))
                    } else {
                        callback.onSuccess(ad)
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the branches above, including one thrown by onSuccess,
                    // leads to this failure path.
                    if (O_2.t(adapter, 6)) {
                        O_2.f(adapter, mediationAd.getSourceName() + ": Create ad wrapper failed " + Log.getStackTraceString(e), 6)
                    }
                    // The load callback gets a fixed error value, and then the underlying
                    // mediation ad is destroyed.
                    callback.onFailure(com.velvovik.adapters.google.core.a_2.c)
                    mediationAd.destroy()
                }
            }
            24 -> InMobiSdk.a((target as Context), first as SdkInitializationListener, second as String, third as JSONObject)
            25 -> za_2.b((target as za_2), (first as L2_2), second as f3_2, (third as Long))
            26 -> {
                VungleInitializer.a((target as VungleInitializer), (first as Context), second as String, third as InitCallback)
            }
            27 -> {
                // Kind 27 casts its second slot to a nullable DownloadRequest, so null is accepted
                // there. In the other slots a null fails the non-null cast.
                `BaseAdLoader$assetDownloadListener$1`.a(target as File, first as `BaseAdLoader$assetDownloadListener$1`, second as DownloadRequest?, third as BaseAdLoader)
            }
            28 -> {
                // Kind 28 takes the download error from the third slot and passes the loader and
                // listener in the reverse order to kind 27.
                `BaseAdLoader$assetDownloadListener$1`.c(target as DownloadRequest, first as BaseAdLoader, second as `BaseAdLoader$assetDownloadListener$1`, third as AssetDownloadListener.DownloadError)
            }
            else -> YNManager.e((target as Activity), (first as YNManager.YNRequest), (second as YNEnumPlacementType), (third as String))
        }
    }
}
