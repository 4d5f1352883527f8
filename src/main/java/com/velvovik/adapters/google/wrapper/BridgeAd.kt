/*
 * Presents an ad loaded by this SDK (a LoadResult) to Google mobile ads mediation as a banner,
 * interstitial, rewarded or app-open ad, and also listens to that ad's events as an AdListener2.
 * showAd makes the bridge the ad's listener before showing it, so later events come back here.
 * Loaded and failure events go to a weakly held listener. Impression, click and dismissal are
 * posted to the main thread. Shown, failure and reward events reach the Google callback through
 * posted runnables, so view, callback and listenerRef must be assigned before the matching calls.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

import androidx.room.O_2

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.adapters.exchange.rendering.views.webview.mraid.CallbackRunnable
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.InterstitialLoadable
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import com.velvovik.sdk.base.MediationServiceProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback

import java.lang.ref.WeakReference

import ads.AdError2

internal class BridgeAd(
    private val format: AdType,
    val mediationAd: LoadResult
) : AdListener2, MediationBannerAd, MediationInterstitialAd, MediationRewardedAd,
    MediationAppOpenAd {

    /**
     * Must be set before getView is called, because getView asserts it is non-null.
     */
    @JvmField
    var view: View? = null
    /**
     * Held weakly so the bridge does not keep the listener alive; only onAdLoaded and
     * onAdFailedToShow forward to it.
     */
    var listenerRef: WeakReference<AdListener2>? = null
    var activity: Activity? = null
    var callback: MediationAdCallback? = null

    override fun getLogTag() = "${format.label} > Bridge"

    override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    override fun getFormat(): AdType = format
    val adType: AdType get() = format

    override fun getView(): View = view!!

    override fun showAd(context: Context) {
        val mediationAd = mediationAd
        // Only an InterstitialLoadable can be shown; any other result is reported as
        // AdError2.NOT_READY and the method returns.
        val ad = when {
            mediationAd is InterstitialLoadable -> mediationAd
            else -> {
                onAdFailedToShow(AdError2.NOT_READY, mediationAd)
                return
            }
        }
        // A non-Activity context leaves this null, and getShowActivity then falls back to
        // contextService.
        activity = (context as? Activity)
        try {
            // The listener is set before showScreen so that events raised during the show reach
            // this bridge; any throwable is logged and reported as error code 0 with its message.
            ad.setListener(this)
            ad.showScreen(this)
        } catch (t: Throwable) {
            if (O_2.t(this, Log.ERROR)) {
                val message = ad.sourceName + ": Show screen failed"
                O_2.f(this, message + " " + Log.getStackTraceString(t), Log.ERROR)
            }
            onAdFailedToShow(AdError2(0, t.message), mediationAd)
        }
    }

    override fun onAdImpression(ad: LoadResult) {
        MediationServiceProvider.executeOnMainThread(BridgeEventRunnable(this, 0))
    }

    override fun onAdClicked(ad: LoadResult) {
        MediationServiceProvider.executeOnMainThread(BridgeEventRunnable(this, 1))
    }

    override fun onAdDismissed(ad: LoadResult) {
        MediationServiceProvider.executeOnMainThread(BridgeEventRunnable(this, 2))
    }

    override fun onAdLoaded(ad: LoadResult) {
        listenerRef?.get()?.onAdLoaded(ad)
    }

    override fun onAdShowed(ad: LoadResult) {
        callback?.let {
            MediationServiceProvider.executeOnMainThread(CallbackRunnable(1, this, it))
        }
    }

    override fun onAdFailedToShow(error: AdError2, ad: LoadResult) {
        val message = error.message
        val adError = AdError(error.code, message, "com.velvovik")

        listenerRef?.get()?.onAdFailedToShow(error, ad)
        // The listener hears every failure, but the Google callback only hears it for app-open,
        // interstitial and rewarded formats, so a banner failure never reaches the callback.
        val callbackAvailable = format == AdType.APP_OPEN
                || format == AdType.INTERSTITIAL || format == AdType.REWARDED

        callback?.let {
            if (callbackAvailable) {
                MediationServiceProvider.executeOnMainThread(
                    CallbackRunnable(2, it, adError)
                )
            }
        }
    }

    override fun onUserEarnedReward(ad: LoadResult) {
        // The reward reaches Google only for rewarded ads whose callback is a
        // MediationRewardedAdCallback; SwitchRunnable kind 0 calls onVideoComplete before
        // onUserEarnedReward.
        if (format == AdType.REWARDED) {
            callback?.let {
                if (it is MediationRewardedAdCallback) {
                    MediationServiceProvider.executeOnMainThread(SwitchRunnable(it, 0))
                }
            }
        }
    }

    override fun getShowActivity(ad: LoadResult): Activity? {
        // Prefers the activity captured in showAd, then contextService.findActivity; when both are
        // null it reports error 13 and then returns null.
        return activity ?: ServiceLocator.contextService.findActivity() ?: run {
            onAdFailedToShow(AdError2(13, null), ad)
            null
        }
    }
}
