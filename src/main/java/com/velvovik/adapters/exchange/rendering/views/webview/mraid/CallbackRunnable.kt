/*
 * Dispatches one queued call chosen by an integer code. It casts the held target and payload to
 * the types that code expects, then invokes one SDK, mediation or UI method with them. Most
 * branches forward ad lifecycle events such as opened, shown, impression, load and failure to the
 * matching callback. Two branches decode an image from a Uri and then place the bitmap into an
 * ImageView. Several branches wrap the call in try/catch and hand the stack trace to O_2.f, so a
 * throwing listener does not escape run().
 */
package com.velvovik.adapters.exchange.rendering.views.webview.mraid

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.WindowInsets
import android.widget.ImageView
import app.work.data.AdAdapterCallback
import androidx.room.O_2
import com.velvovik.adapters.google.wrapper.BridgeAd
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.AdEventHandler
import com.velvovik.internal.content.ContentAdHandler
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.content.nativead.NativeAdRenderer
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.integration.IntegrationCallback
import com.velvovik.internal.integration.IntegrationInfo
import com.velvovik.internal.integration.IntegrationRegistry
import com.velvovik.internal.main.AdapterRegistry
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.mediation.MediationInstance
import com.velvovik.internal.services.ImageLoader
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.services.ServiceTask
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult
import com.velvovik.mediation.core.UiAdLoader
import com.velvovik.sdk.AdType
import com.velvovik.sdk.android.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.l_2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAudio
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.D1_2
import com.inmobi.media.Ik
import com.inmobi.media.L5_2
import com.inmobi.media.Oj
import com.inmobi.media.V1_2
import com.inmobi.media.W1_2
import com.inmobi.media.lk
import ads.AdError2
import intents.IntentHandler
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

// Runs one deferred call, selected by [kind], on [target] with [payload].
class CallbackRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Most casts sit outside any try block, so a target or payload of the wrong type throws
     * ClassCastException out of run(), even in the branches that catch the callee's own errors.
     */
    override fun run() {
        when (kind) {
            0 -> (target as MraidBridge).handler.handle(payload as String)
            1 -> {
                val ad = target as BridgeAd
                val callback = payload as MediationAdCallback
                // Rewarded ads with a rewarded callback get onVideoStart before onAdOpened; every
                // other combination gets only onAdOpened.
                if (ad.adType == AdType.REWARDED && callback is MediationRewardedAdCallback) {
                    callback.onVideoStart()
                }
                callback.onAdOpened()
            }
            2 -> {
                val callback = target as MediationAdCallback
                val error = payload as AdError
                // Only app-open, interstitial and rewarded callbacks receive onAdFailedToShow; any
                // other MediationAdCallback subtype is ignored without error.
                when (callback) {
                    is MediationAppOpenAdCallback -> callback.onAdFailedToShow(error)
                    is MediationInterstitialAdCallback -> callback.onAdFailedToShow(error)
                    is MediationRewardedAdCallback -> callback.onAdFailedToShow(error)
                }
            }
            3 -> {
                val data = payload as MediationData
                val instance = target as MediationInstance
                // willPresentScreen receives the cpm from the mediation config, and only after it
                // returns is notifyAdOpened sent.
                instance.willPresentScreen(data.config.cpm)
                instance.notifyAdOpened()
            }
            4 -> {
                val renderer = target as NativeAdRenderer
                val error = payload as AdError2
                try {
                    renderer.callback.onAdFailedToShow(renderer, error)
                } catch (e: Throwable) {
                    // A listener exception does not propagate; its stack trace text, prefixed with
                    // the event name, is passed to O_2.f together with 6.
                    O_2.f(renderer, "On Ad Failed To Show " + Log.getStackTraceString(e), 6)
                }
            }
            5 -> {
                val content  = target as ScreenAd
                val info = payload as AdContent
                try {
                    // When findListener returns null, nobody is notified and no error is raised.
                    content.findListener()?.v(info)
                } catch (e: Throwable) {
                    O_2.f(content, "On Ad Shown " + Log.getStackTraceString(e), 6)
                }
            }
            6 -> {
                val ad = target as ScreenAd
                val info = payload as LoadResult
                ad.callbackLoad(info)
            }
            7 -> {
                val loader = target as AdLoader
                val callback = payload as NativeAdCallback
                // The UiAdLoader cast is inside the try, so a loader of another type lands in the
                // Throwable branch and reports AdException.
                try {
                    (loader as UiAdLoader).tryLoadNoMain(callback)
                } catch (e: ActivityNotFoundException) {
                    // ActivityNotFoundException is caught before the general case and becomes
                    // AdError2 with code 0 and a fixed message; any other failure is wrapped in
                    // AdException with its cause.
                    callback.onAdFailedToLoad(AdError2(0, "Required context (Activity) not found"))
                } catch (e: Throwable) {
                    callback.onAdFailedToLoad(AdException("Loader UI exception", e))
                }
            }
            8 -> {
                val ref = target as Ref.ObjectRef<*>
                // The adapter is looked up by the network id of the handler currently held in the
                // Ref, and that same handler is passed to the callback with whatever findAdapter
                // returned.
                val adapter = AdapterRegistry.findAdapter((ref.element as ContentAdHandler).unit.networkId)
                val handler = ref.element as ContentAdHandler
                (payload as AdAdapterCallback).onAdapterResolved(handler, adapter)
            }
            9 -> {
                val handler = target as ContentAdHandler
                val error = payload as AdError2
                try {
                    handler.onAdFailedToLoad(error)
                } catch (e: Throwable) {
                    O_2.f(handler, "On Ad Failed " + Log.getStackTraceString(e), 6)
                }
            }
            10 -> {
                val handler = target as AdEventHandler
                val info = payload as AdContent
                try {
                    handler.onAdImpression(info)
                } catch (e: Throwable) {
                    O_2.f(handler, "On Ad Impression " + Log.getStackTraceString(e), 6)
                }
            }
            11 -> {
                val info = payload as IntegrationInfo
                val registry = target as IntegrationRegistry
                registry.notifyInternal(info)
            }
            12 -> {
                val loader = payload as IntegrationAd
                val callback = IntegrationCallback(loader)
                val request = target as NativeAdCallback
                request.startLoadAd(callback, null)
            }
            13 -> {
                val task = target as ServiceTask
                val result = payload as LoadResult
                task.callbackTaskCompleted(result)
            }
            14 -> {
                val loader = target as ImageLoader
                val uri = payload as Uri

                var error: Throwable? = null
                var bitmap: Bitmap? = null

                // runCatching captures every Throwable from the resolver lookup and the decoding,
                // leaving bitmap null on failure.
                runCatching {
                    val resolver = ServiceLocator.shared.application.applicationContext.contentResolver

                    // API 28 and newer decode through ImageDecoder; older versions read the stream
                    // with BitmapFactory and close it through use.
                    bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val decoder = ImageDecoder.createSource(resolver, uri)
                        ImageDecoder.decodeBitmap(decoder)
                    } else {
                        // If openInputStream returns null, bitmap stays null with no error
                        // recorded, so nothing is logged.
                        resolver.openInputStream(uri)?.use { stream ->
                            BitmapFactory.decodeStream(stream)
                        }
                    }
                }.onFailure {
                    error = it
                }

                if (error != null) {
                    O_2.f(loader, "Failed load file " + Log.getStackTraceString(error), 6)
                }
                // onLoaded runs in every case and receives null when decoding failed or produced
                // nothing.
                loader.onLoaded(bitmap)
            }
            15 -> {
                val loader = target as ImageLoader
                val bitmap = payload as Bitmap?
                if (bitmap != null) {
                    (loader.viewRef?.get() as ImageView?)?.apply {
                        // The view's tag must still point to this exact loader, so a bitmap for a
                        // view since reassigned to another load is dropped. Clearing the tag
                        // afterwards keeps a repeat completion from applying again.
                        if (getTag(R.id.cas_image_loader_call_tag) === loader) {
                            setImageBitmap(bitmap)
                            setTag(R.id.cas_image_loader_call_tag, null)
                        }
                    }
                }
            }
            16 -> {
                val handler = target as IntentHandler
                val data = payload as Intent
                handler.onHandling(data)
            }
            17 -> {
                val task = payload as TaskCompletionSource<Any>
                val callable = target as l_2
                // Any Exception thrown by k() completes the task with that exception instead of a
                // result.
                try {
                    task.setResult(callable.k())
                } catch (e: Exception) {
                    task.setException(e)
                }
            }
            18 -> {
                val ad = target as InMobiBanner
                val call = payload as () -> Unit
                InMobiBanner.a(ad, call)
            }
            19 -> {
                val ctx = target as Context
                val call = payload as D1_2
                D1_2.a(ctx, call)
            }
            20 -> {
                val call = target as Ik
                val listener = payload as String
                Ik.a(call, listener)
            }
            21 -> {
                val call = target as Ik
                val error = payload as InMobiAdRequestStatus
                Ik.a(call, error)
            }
            22 -> {
                val call = target as Ik
                val listener = payload as lk
                Ik.a(call, listener)
            }
            23 -> {
                val call = target as Ik
                val info = payload as AdMetaInfo
                Ik.a(call, info)
            }
            24 -> {
                val call = target as Ik
                val error = payload as V1_2
                Ik.a(call, error)
            }
            25 -> {
                val args = target as LinkedHashMap<*, *>
                val context = payload as Context
                L5_2.a(args, context)
            }
            26 -> {
                val left = target as Int
                val right = payload as Context
                L5_2.a(left, right)
            }
            27 -> {
                val call = target as WindowInsets
                val context = payload as Context
                L5_2.b(call, context)
            }
            28 -> {
                val result = target as Intent
                val loader = payload as Context
                Oj.a(result, loader)
            }
            else -> {
                // Every kind not matched above, including negative values and anything above 28,
                // reaches this branch and is cast as W1_2 and InMobiAudio.
                val target = target as W1_2
                val arg = payload as InMobiAudio
                W1_2.a(target, arg)
            }
        }
    }
}
