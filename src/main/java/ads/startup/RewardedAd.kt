package ads.startup

import android.app.Activity
import bridge.RewardBridge
import callback.RewardCallback
import com.velvovik.internal.content.screen.RewardedScreenAd
import com.velvovik.internal.content.screen.ScreenAdContent
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import reward.RewardState

/** The rewarded ad: its SDK screen ad sits in holder.screenAd. */
class RewardedAd {
    class Holder {
        val screenAd: Any = RewardedScreenAd("rewarded")
    }

    val holder = Holder()
    private val ad get() = holder.screenAd as RewardedScreenAd

    /** Loads one rewarded ad unless one is ready or ads are off; resumes once it fills or fails. */
    suspend fun loadAd(): AdResult {
        if (ad.isReadyToShow) return EmptyResult
        if (AdManager.isAdsDisabled()) return AdResultError("conditions limit")
        return suspendCancellableCoroutine { continuation ->
            (ad.request as ScreenAdContent).renderer = object : com.bumptech.glide.c_2() {
                override fun u(ad: com.velvovik.sdk.AdContentInfo) {
                    if (continuation.isActive) continuation.resume(EmptyResult)
                }

                override fun s(format: com.velvovik.sdk.AdType, error: ads.AdError2) {
                    if (continuation.isActive) continuation.resume(AdResultError(error.message))
                }
            }
            ad.loadAd(0, null)
        }
    }

    /** Shows the ad when ready and ads are on; onReward runs once the SDK rewards the show, onClosed after any end. */
    fun show(activity: Activity, onReward: () -> Unit, onClosed: () -> Unit) {
        if (!ad.isReadyToShow || AdManager.isAdsDisabled()) return onClosed()
        (ad.request as ScreenAdContent).renderer = object : com.bumptech.glide.c_2() {
            override fun t(format: com.velvovik.sdk.AdType, error: ads.AdError2) = onClosed()
            override fun r(ad: com.velvovik.sdk.AdContentInfo) = onClosed()
        }
        ad.rewardCallback = RewardCallback(RewardState(RewardBridge.Listener { _, _, _ -> onReward() }))
        ad.showAd(activity, false)
    }
}
