package app.tasks

import audio.AudioSinkListener
import ads.AdError2
import format.IntToStringFormatter
import futures.ResultCompleter
import operation.FailureState
import operation.OperationStates
import playback.AudioTrackConfig
import playback.AudioTrackSink
import runnables.CallbackRunnable
import sync.ReleaseSignal
import androidx.lifecycle.K_2
import androidx.lifecycle.u_2
import androidx.room.O_2
import com.applovin.impl.AdViewLayoutListener
import com.applovin.impl.AdLoadListener
import com.applovin.impl.MediationAdapterWrapper
import com.applovin.impl.f1
import com.applovin.impl.MaxAdLoader
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.mediation.ads.a_2
import com.applovin.impl.FullscreenAdPresenter
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.events.ChartboostError
import com.chartboost.sdk.impl.SdkInitializer
import com.velvovik.adapters.ironsource.core.BannerAdCallback
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.mediation.core.AdViewAgent
import com.velvovik.mediation.core.AdViewRequest
import com.ironsource.adapters.pangle.PangleAdapter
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
import com.ironsource.qb
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.ui.view.WebViewAPI
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumPlacementType
import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Runs one of several deferred tasks, selected by [kind], with up to five captured values.
 */
@Suppress("UNCHECKED_CAST")
class TaskRunnable private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
) : Runnable {

    /**
     * Stored in declared order as kind 8, so the PangleAdapter call reads the slots in that same
     * order.
     */
    constructor(
        bannerSize: ISBannerSize,
        bannerListener: BannerSmashListener,
        placementId: String?,
        bannerRequest: PAGBannerRequest,
        adListener: PangleBannerAdListener,
    ) : this(8, bannerSize, bannerListener, placementId, bannerRequest, adListener)

    /**
     * Placement goes to the third slot and activity and placement type to the fourth and fifth;
     * kind 12 passes them back to YNManager.c in its own order.
     */
    constructor(
        manager: YNManager,
        request: YNManager.YNRequest,
        activity: Activity,
        placementType: YNEnumPlacementType,
        placement: String?,
    ) : this(12, manager, request, placement, activity, placementType)

    /**
     * The second and third parameters are swapped on purpose: the second argument lands in third
     * and the third in second. Branches that read third before second follow this order.
     */
    constructor(
        first: Any?,
        third: Any?,
        second: Any?,
        fourth: Any?,
        fifth: Any?,
        kind: Int,
    ) : this(kind, first, second, third, fourth, fifth)

    override fun run() {
        when (kind) {
            0 -> SdkInitializer.a(
                first as SdkInitializer,
                third as String?,
                second as String?,
                fourth as StartCallback?,
                fifth as ChartboostError?,
            )
            1 -> {
                val audioTrack = first as AudioTrack
                val listener = third as AudioSinkListener?
                val handler = second as Handler?
                val config = fourth as AudioTrackConfig?
                val releaseSignal = fifth as ReleaseSignal
                // The code in finally runs even if flush or release throws, so the signal and the
                // count update are never skipped.
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // A non-null listener requires a non-null handler. Nothing is posted once the
                    // handler's looper thread has died.
                    if (listener != null && handler!!.looper.thread.isAlive) {
                        handler.post(CallbackRunnable(12, listener, config))
                    }
                    releaseSignal.signal()
                    // The count is changed under the shared lock so that concurrent releases
                    // cannot lose a decrement.
                    synchronized(AudioTrackSink.releaseLock) {
                        val remaining = AudioTrackSink.pendingReleaseCount - 1
                        AudioTrackSink.pendingReleaseCount = remaining
                        // The last pending release shuts the executor down and clears the field.
                        if (remaining == 0) {
                            val executor = AudioTrackSink.releaseExecutor
                            executor.shutdown()
                            AudioTrackSink.releaseExecutor = null
                        }
                    }
                }
            }
            2 -> f1.a(
                first as f1,
                third as View,
                second as FrameLayout,
                fourth as ViewTreeObserver,
                fifth as AdViewLayoutListener,
            )
            3 -> MaxAdLoader.f(
                first as MaxAdLoader,
                third as String,
                second as AdLoadListener,
                fourth as Activity,
                fifth as MaxAdFormat,
            )
            4 -> MediationServiceImpl.d(
                first as MediationServiceImpl,
                third as MediationAdapterWrapper,
                second as com.applovin.impl.mediation.MediationLoadParameters,
                fourth as Activity,
                fifth as a_2.a_3,
            )
            5 -> FullscreenAdPresenter.a(
                first as FullscreenAdPresenter,
                third as u_2,
                second as AppLovinAd,
                fourth as ViewGroup,
                fifth as Activity,
            )
            6 -> {
                val loadHandler = first as com.velvovik.mediation.core.MediationAgent
                val adCallback = third as BannerAdCallback
                val generator = second as AdViewAgent
                val stretch = fourth as AdViewRequest
                val bannerAdListener = fifth as BannerAdListener
                // Any Throwable from setup or view creation is reported as a load failure instead
                // of escaping the runnable.
                try {
                    loadHandler.setListener(adCallback)
                    val view = generator.createView(stretch, adCallback)
                    // The view is made visible before it is handed to the listener.
                    if (view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                    // Falls back to the banner's own layout params when the view has none.
                    val params = FrameLayout.LayoutParams(
                        view.layoutParams
                            ?: (stretch as com.velvovik.internal.content.banner.BannerRequest).createLayoutParams(),
                    )
                    bannerAdListener.onAdLoadSuccess(view, params)
                } catch (ex: Throwable) {
                    // The stack trace is formatted only when the check for level 6 passes.
                    if (O_2.t(adCallback, 6)) {
                        O_2.f(
                            adCallback,
                            "${loadHandler.getSourceName()}: Create ad view failed ${
                                Log.getStackTraceString(ex)
                            }",
                            6,
                        )
                    }
                    // Failures are always reported as an internal adapter error with code 0.
                    bannerAdListener.onAdLoadFailed(
                        AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                        0,
                        ex.message,
                    )
                    adCallback.b()
                }
            }
            7 -> {
                val loadHandler = first as com.velvovik.internal.mediation.b_2
                val sdkId = loadHandler.e
                val isCoreSdk = kotlin.text.u_2.s(sdkId, "Core", false)
                val currentAgent = third as MainAdAdapter?
                val adType = second as com.velvovik.sdk.AdType
                // Core SDKs dispatch straight to the agent. Others record the error on the ad
                // stack for this ad type.
                if (isCoreSdk) {
                    currentAgent?.e?.dispatch(adType, loadHandler)
                } else if (currentAgent != null) {
                    val adStack = currentAgent.c[adType.b]
                    if (adStack != null) {
                        val loadId = loadHandler.d.b
                        val error = fourth as AdError2
                        // A load id of 0 records nothing on either stack.
                        if (loadId != 0) {
                            adStack.A(adStack.d, loadId, error)
                            adStack.A(adStack.c, loadId, error)
                        }
                    }
                }

                // This state change and the call below run on every path, even when currentAgent
                // is null.
                val content = fifth as com.velvovik.internal.content.k
                content.j = 3
                content.C(adType)
            }
            8 -> PangleAdapter.e(
                first as ISBannerSize,
                second as BannerSmashListener,
                third as String?,
                fourth as PAGBannerRequest,
                fifth as PangleBannerAdListener,
            )
            9 -> oe.b(
                first as oe,
                third as ge?,
                second as Context,
                fourth as ie?,
                fifth as Context,
            )
            10 -> {
                val levelPlayInitRequest = third as LevelPlayInitRequest
                qb.a.c(
                    first as ae,
                    levelPlayInitRequest,
                    second as Context,
                    fourth as f5_2,
                    fifth as LevelPlayInitListener,
                )
            }
            11 -> VungleWebClient.e(
                first as WebViewAPI.MraidDelegate,
                third as String,
                second as IntToStringFormatter,
                fourth as VungleWebClient,
                fifth as WebView,
            )
            12 -> YNManager.c(
                first as YNManager,
                second as YNManager.YNRequest,
                fourth as Activity,
                fifth as YNEnumPlacementType,
                third as String?,
            )
            else -> {
                // Every kind above 12 ends up here.
                val str = third as String
                val callable = second as () -> Any?
                val call = fourth as K_2
                val bridge = fifth as ResultCompleter
                // Tracing is read once so that beginSection and endSection stay paired even if the
                // setting changes meanwhile.
                val tracing = com.bumptech.glide.c_2.m()
                try {
                    if (tracing) {
                        Trace.beginSection(com.bumptech.glide.c_2.K(str))
                    }
                    try {
                        // Success is reported only when invoke returns without throwing.
                        callable.invoke()
                        val success = OperationStates.SUCCESS
                        call.k(success)
                        bridge.complete(success)
                    } catch (exception: Throwable) {
                        // The call and the bridge always receive the same outcome, either success
                        // or this exception.
                        call.k(FailureState(exception))
                        bridge.fail(exception)
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection()
                    }
                }
            }
        }
    }

}
