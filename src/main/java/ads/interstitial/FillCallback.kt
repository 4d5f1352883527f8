/*
 * Turns a load outcome into the result of a suspended InterstitialController.loadAd call. Kind 0
 * treats the argument as loaded ad content, posts a fill-success event with the elapsed load time
 * and resumes with EmptyResult. Any other kind treats it as an AdError2, stores its message on the
 * controller and resumes with that message as an AdResultError.
 */
package ads.interstitial

import ads.startup.AdResult
import ads.startup.AdResultError
import ads.startup.EmptyResult
import ads.startup.AdStatusEvent
import ads.startup.FillSuccessEvent
import app.tasks3.AnalyticsHub
import ads.AdError2
import app.AppContext
import kotlinx.coroutines.CancellableContinuation

class FillCallback(
    val controller: InterstitialController,
    val continuation: CancellableContinuation<AdResult>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> { // onSuccess
                val ad = p1 as com.velvovik.sdk.AdContentInfo
                val endTime = System.currentTimeMillis()
                val startTime = controller.loadStartTime
                // Elapsed seconds to one decimal, measured from the start time that startLoad
                // recorded: a start of 1000 ms and an end of 3400 ms give "2.4". An end that is
                // not past the start gives "0.0".
                val durationSec = if (endTime > startTime) {
                    String.format("%.1f", (endTime - startTime).toDouble() / 1000.0)
                } else "0.0"
                AnalyticsHub().apply {
                    register("ad_fill_success", FillSuccessEvent(controller.adType, (ad as com.velvovik.internal.content.AdContent).k_2, ad.e.c, durationSec))
                    AnalyticsHub.post(this)
                }
                AppContext.resume(continuation, EmptyResult)
            }
            else -> { // onFailure
                val error = p1 as AdError2
                controller.errorMessage = error.message
                AnalyticsHub().apply {
                    register("ad_fill_failed", AdStatusEvent(controller.adType, error.message, 0))
                    AnalyticsHub.post(this)
                }
                AppContext.resume(continuation, AdResultError(controller.errorMessage))
            }
        }
    }
}
