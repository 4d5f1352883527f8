package ads.startup

import android.app.Activity
import com.velvovik.internal.content.screen.b_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The rewarded ad: its SDK screen ad sits in holder.screenAd. */
class RewardedAd {
    class Holder {
        val screenAd: Any = b_2("rewarded")
    }

    val holder = Holder()
    private val ad get() = holder.screenAd as b_2

    /** Loads one rewarded ad unless one is ready or ads are off; resumes once it fills or fails. */
    suspend fun loadAd(): AdResult {
        if (ad.N()) return EmptyResult
        if (AdManager.isAdsDisabled()) return AdResultError("conditions limit")
        return suspendCancellableCoroutine { continuation ->
            ad.c.q = object : com.bumptech.glide.c_2() {
                override fun u(ad: com.velvovik.sdk.a_2) {
                    if (continuation.isActive) continuation.resume(EmptyResult)
                }

                override fun s(format: com.velvovik.sdk.b_2, error: ads.AdError2) {
                    if (continuation.isActive) continuation.resume(AdResultError(error.message))
                }
            }
            ad.u(0, null)
        }
    }

    /** Shows the ad when ready and ads are on; onReward runs once it was watched to the end, onClosed after any end. */
    fun show(activity: Activity, onReward: () -> Unit, onClosed: () -> Unit) {
        if (!ad.N() || AdManager.isAdsDisabled()) return onClosed()
        ad.onReward = onReward
        ad.c.q = object : com.bumptech.glide.c_2() {
            override fun t(format: com.velvovik.sdk.b_2, error: ads.AdError2) = onClosed()
            override fun r(ad: com.velvovik.sdk.a_2) = onClosed()
        }
        ad.P(activity, false)
    }
}
