/*
 * Turns one SDK load outcome into the result of ScreenAdLoader.loadAd. Mode 0 takes the argument
 * as loaded content, posts a fill-success event with the duration and resumes with EmptyResult.
 * Any other mode takes it as an error, stores the message on the owner and resumes with
 * AdResultError.
 */
package ads.interstitial

import ads.AdError2
import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.AdStatusEvent
import ads.startup.EmptyResult
import ads.startup.FillSuccessEvent
import app.tasks3.AnalyticsHub
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ScreenAdCallback(
    private val owner: ScreenAdLoader,
    private val placement: Int,
    private val continuation: CancellableContinuation<AdResult>,
    private val mode: Int
) : (Any) -> Unit {
    override fun invoke(target: Any) {
        if (mode == 0) {
            val ad = target as com.velvovik.internal.content.AdContent
            val now = System.currentTimeMillis()
            // Seconds since owner.fetchedAt to one decimal. For example, 1000 and 3500 ms give
            // "2.5"; a clock at or before fetchedAt gives "0.0".
            val duration = owner.fetchedAt.let {
                if (now <= it) "0.0" else String.format("%.1f", (now - it) / 1000.0)
            }
            AnalyticsHub.post(AnalyticsHub().register("ad_fill_success", FillSuccessEvent(placement, ad.k_2, ad.e.c, duration)))
            continuation.resume(EmptyResult)
        } else {
            val error = target as AdError2
            owner.error = error.message
            AnalyticsHub.post(AnalyticsHub().register("ad_fill_failed", AdStatusEvent(placement, owner.error, 0)))
            continuation.resume(AdResultError(owner.error))
        }
    }
}
