package com.velvovik.adapters.exchange.rendering.views.webview.mraid

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.velvovik.adapters.google.wrapper.BridgeAd
import com.velvovik.sdk.AdType
import androidx.room.O_2
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.mediation.core.LoadResult

/**
 * Runs one deferred call, selected by [kind], on [target] with [payload]. Only the screen-ad kinds
 * (5 shown, 6 paid) and the Google bridge's (1 opened, 2 show failed) are here; the other kinds wait in pending/.../mraid/CallbackRunnable.kt.
 */
class CallbackRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            // The Google bridge's show: a rewarded ad reports its video start before the open.
            1 -> {
                val callback = payload as MediationAdCallback
                if ((target as BridgeAd).getFormat() == AdType.REWARDED && callback is MediationRewardedAdCallback) callback.onVideoStart()
                callback.onAdOpened()
            }
            // The Google bridge's show failure, for the full-screen callbacks only.
            2 -> when (val callback = target as MediationAdCallback) {
                is MediationAppOpenAdCallback -> callback.onAdFailedToShow(payload as AdError)
                is MediationInterstitialAdCallback -> callback.onAdFailedToShow(payload as AdError)
                is MediationRewardedAdCallback -> callback.onAdFailedToShow(payload as AdError)
            }
            5 -> {
                val content = target as ScreenAd
                val info = payload as AdContent
                try {
                    content.findListener()?.v(info)
                } catch (e: Throwable) {
                    O_2.f(content, "On Ad Shown " + Log.getStackTraceString(e), 6)
                }
            }
            6 -> (target as ScreenAd).callbackLoad(payload as LoadResult)
        }
    }
}
