/*
 * Shared base for full-screen ads that gates loading and showing on a single global active ad,
 * keeps show state in companion fields and forwards lifecycle callbacks to the request's renderer.
 * showAd records the activity and mode, then either reports a wait-time failure or posts the show.
 * onAdShown, onAdClosed and onAdDisplayFailed use or clear activeScreenAd and may trigger an
 * autoload. Fills that arrive during an impression are parked in pendingAd and replayed by the
 * next loadAd.
 */
package com.velvovik.internal.content.screen

import ads.AdError2
import ads.LegacyAdType
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.room.O_2
import com.bumptech.glide.c_2
import com.velvovik.adapters.exchange.rendering.loading.ActivityHolder
import com.velvovik.adapters.exchange.rendering.views.webview.mraid.CallbackRunnable
import com.velvovik.adapters.google.wrapper.SwitchRunnable
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.AdEventHandlerBase
import com.velvovik.internal.main.AdapterRegistry
import com.velvovik.internal.services.AdEventHandler
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.BaseRequest
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import com.velvovik.sdk.base.CancellableTask
import com.velvovik.sdk.base.TaskRunner
import nodes.ListenerNode
import app.bridge.BridgeHolder
import tasks.ShowRunnable
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

abstract class ScreenAd(format: AdType, casId: String) :
    AdEventHandlerBase(null, ScreenAdContent(format, casId)) {

    /**
     * Holds a fill that arrived while this ad was on screen; loadAd hands it to onAdFilled and
     * clears it instead of starting a new request.
     */
    var pendingAd: LoadResult? = null
    var loadTimestamp: Long = 0
    /**
     * Chooses the show_mode value sent with events: A when true, M otherwise.
     */
    var activityMode: Boolean = false
    var handlerClass: Class<*>? = null
    var fallbackClass: Class<*>? = null
    var callbackQueue: BridgeHolder? = null
    /**
     * release posts a SwitchRunnable when this queue has a head and no screen ad is active.
     */
    val adQueue = BridgeHolder(20, false)

    override fun onAdReady(ad: LoadResult) {
        // A present renderer is called only when there is an impression; without a renderer, the
        // callback queue is consulted only for the interstitial and rewarded subclasses.
        val renderer = getRenderer()
        if (renderer != null) {
            val controller = impression
            if (controller != null) {
                renderer.u(controller)
                return
            }
        } else {
            val queue = callbackQueue
            if (queue != null && when (this) {
                    is InterstitialScreenAd -> LegacyAdType.Interstitial
                    is RewardedScreenAd -> LegacyAdType.Rewarded
                    else -> null
                } != null
            ) {
                // Chained listeners are walked without being notified
                var node = queue.head as ListenerNode?
                while (node != null) {
                    node = node.next as ListenerNode?
                    try {
                        throw ClassCastException()
                    } catch (e: Throwable) {
                    }
                }
                return
            }
        }
    }

    final override fun onAdClicked(ad: LoadResult) {
        val controller = impression
        if (controller != null) {
            getRenderer()?.q(controller)
        }
    }

    final override fun onAdPaid(ad: LoadResult) {
        // Acts only for the active screen ad, posting the paid callback after 100 ms when there is
        // no impression or checkAndSetFlag(16) returns false.
        if (this === activeScreenAd) {
            val content = impression
            if (content == null || !content.checkAndSetFlag(16)) {
                TaskRunner.postDelayed(100, CallbackRunnable(6, this, ad))
                return
            }
        }
    }

    final override fun onImpressionRecorded(impression: AdContent) {
        listener?.onAdImpression(impression)
    }

    final override fun onAdShown(ad: LoadResult) {
        // Ignored unless this is the active ad; it cancels the display timer, and only a show
        // accepted by registerShow with a renderer present posts the main-thread callback and
        // sends event 9 with show_mode.
        if (this === activeScreenAd) {
            val controller = impression
            if (controller != null) {
                displayTimer?.cancel()
                displayTimer = null
                if (controller.registerShow(ad, this)) {
                    if (getRenderer() == null) {
                        return
                    }
                    TaskRunner.runOnMain(CallbackRunnable(5, this, controller))
                    (controller.source.eventFactory as AdEventHandler).createEvent(9)?.let {
                        val payload = it.payload as JsonBuilder
                        payload.name("show_mode")
                        payload.stringValue(if (activityMode) "A" else "M")
                        it.setContent(controller, null)
                        TaskRunner.execute(it)
                    }
                }
            }
        }
    }

    final override fun onAdDisplayFailed(ad: LoadResult, error: AdError2) {
        // The global slot is freed before release so that the autoload in loadAd is not rejected
        // as still showing.
        if (this === activeScreenAd) {
            activeScreenAd = null
            release(false)
            reportShowFailure(error, ad)
            if (autoload) {
                loadAd(1, null)
            }
        }
    }

    open fun onAdClosed(ad: LoadResult) {
        // activeScreenAd is cleared before release and autoload so loadAd does not reject the new
        // load, and renderer errors are caught so autoload still runs.
        ServiceLocator.showThrottle.blockedUntil = System.currentTimeMillis() + 10000L

        activeScreenAd = null
        if (O_2.t(this, 3)) {
            O_2.f(this, ad.sourceName + ": Closed", 3)
        }

        release(false)
        try {
            impression?.let {
                getRenderer()?.r(it)
            }
        } catch (e: Throwable) {
            O_2.f(this, "On Ad Dismissed " + Log.getStackTraceString(e), 6)
        }
        if (autoload) {
            loadAd(1, null)
        }
    }

    override fun release(justHide: Boolean) {
        displayTimer?.cancel()
        displayTimer = null
        super.release(justHide)
        // A hide-only release leaves adQueue untouched, and a full release posts the switch only
        // when no screen ad is active.
        if (!justHide && activeScreenAd == null && adQueue.head != null) {
            TaskRunner.post(SwitchRunnable(this, 11))
        }
    }

    final override fun onAdFilled(request: BaseRequest, ad: LoadResult) {
        // A fill for the ad currently on screen is kept in pendingAd rather than replacing what is
        // shown.
        if (activeScreenAd === this) {
            pendingAd = ad
            if (O_2.t(this, 2)) {
                O_2.f(this, ad.sourceName + ": Saved as pending content during impression", 2)
            }
        } else {
            super.onAdFilled(request, ad)
        }
    }

    val isReadyToShow: Boolean
        get() {
            // True only for a non-active ad with an unexpired loaded ad and a wait time under 1
            // ms.
            if (activeScreenAd !== this) {
                val ad = loadedAd
                if (ad != null && !ad.isExpired() && getWaitTime() < 1) {
                    return true
                }
            }
            return false
        }

    fun showAd(activity: Activity?, activityMode: Boolean) {
        val tracker = ServiceLocator.activityTracker
        if (activity != null) {
            (tracker.holder as ActivityHolder).activityRef = WeakReference(activity)
        }
        this.activityMode = activityMode
        val content = request as ScreenAdContent
        val event = AdapterRegistry.createEvent(7, content.adUnit)
        if (event != null) {
            event.setFormat(content.format)
            val payload = event.payload as JsonBuilder
            payload.name("show_mode")
            payload.stringValue(if (this.activityMode) "A" else "M")
            TaskRunner.execute(event)
        }

        // A positive wait fails the show with code 11 and reports the whole seconds left, so 4500
        // ms prints 4; zero or negative posts ShowRunnable with no delay.
        when (val remaining = getWaitTime()) {
            in 1..Int.MAX_VALUE -> {
                O_2.f(this, "Ad will be available in ${remaining / 1000} seconds", 3)
                reportShowFailure(AdError2(11, null), null)
            }
            else -> TaskRunner.postDelayed(0, ShowRunnable(4, this, true))
        }
    }

    fun reportShowFailure(error: AdError2, ad: LoadResult?) {
        val message = "Show Failed: $error"
        if (ad != null) {
            if (O_2.t(this, 6)) {
                O_2.f(this, ad.sourceName + ": " + message, 6)
            }
        } else {
            O_2.f(this, message, 6)
        }

        val content = request as ScreenAdContent
        val code = error.code
        // In activity mode, codes 1, 11, 12 and 13 skip the renderer call; event 8 is still sent
        // for every failure and is tied to the impression only when both the ad and the impression
        // exist.
        if (!activityMode || (code != 1 && code != 11 && code != 12 && code != 13)) {
            try {
                getRenderer()?.t(content.format, error)
            } catch (e: Throwable) {
                O_2.f(this, "On Ad Failed To Show " + Log.getStackTraceString(e), 6)
            }
        }

        val event = AdapterRegistry.createEvent(8, content.adUnit)
        if (event != null) {
            val payload = event.payload as JsonBuilder
            payload.name("error_code")
            payload.intValue(code)
            payload.name("show_mode")
            payload.stringValue(if (activityMode) "A" else "M")
            val controller = impression
            if (ad != null && controller != null) {
                event.setContent(controller, null)
            } else {
                event.setFormat(content.format)
            }
            TaskRunner.execute(event)
        }
    }

    fun getRenderer(): c_2? {
        return (request as ScreenAdContent).renderer
    }

    override fun onLoadFailed(error: AdError2) {
        val renderer = getRenderer()
        if (renderer != null) {
            renderer.s(
                (request as ScreenAdContent).format,
                error
            )
            return
        }
        val queue = callbackQueue
        if (queue != null && queue.head != null && when (this) {
                is InterstitialScreenAd -> LegacyAdType.Interstitial
                is RewardedScreenAd -> LegacyAdType.Rewarded
                else -> null
            } != null
        ) {
            // Chained listeners are walked without being notified
            var node = queue.head as ListenerNode?
            while (node != null) {
                node = node.next as ListenerNode?
                try {
                    throw ClassCastException()
                } catch (e: Throwable) {
                }
            }
            return
        }
    }

    final override fun loadAd(type: Int, context: Context?) {
        // A load while this ad is showing is rejected with code 12, a usable loaded ad is
        // announced again through onAdReady, and a pending fill is replayed, so a network request
        // starts only when none of these apply.
        if (activeScreenAd === this) {
            O_2.f(
                this,
                "Ad load requested, but a screen ad is still being displayed. " +
                        "Please wait for the screen ad to be dismissed before loading a new one.", 5
            )
            reportLoadError(
                AdError2(
                    12,
                    "Ad load requested, but a screen ad is still being displayed"
                )
            )
            return
        }

        val content = loadedAd
        if (content != null && !content.isExpired()) {
            O_2.f(this, "Ad load requested, but an ad is already ready to be shown.", 3)
            onAdReady(content)
            return
        }

        val ad = pendingAd
        if (ad != null) {
            pendingAd = null
            if (O_2.t(this, 2)) {
                O_2.f(this, ad.sourceName + ": Restore as pending content", 2)
            }
            onAdFilled(request, ad)
            return
        }

        super.loadAd(type, context)
    }

    companion object {
        /**
         * Shared by all screen ads, so only one can count as showing at a time; lastShownTime is
         * written by InterstitialScreenAd on close.
         */
        var activeScreenAd: ScreenAd? = null
        var displayTimer: CancellableTask? = null
        val lastShownTime: AtomicLong = AtomicLong(0)
    }
}
