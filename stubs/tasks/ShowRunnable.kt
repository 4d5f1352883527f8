// Stand-in for the CAS mediation SDK: its posted show (ShowRunnable; kind 4 shows a screen ad).
package tasks

import ads.AdError2
import com.velvovik.adapters.exchange.rendering.loading.ActivityHolder
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.TaskRunner

/** Kind 4: shows [target]'s ready ad over the tracked activity; a show that never starts fails after DISPLAY_TIMEOUT_MS. */
class ShowRunnable(val kind: Int, val target: Any, val checkReady: Boolean) : Runnable {
    override fun run() {
        val ad = target as ScreenAd
        val fill = ad.loadedAd
        val activity = (ServiceLocator.activityTracker.holder as ActivityHolder).activityRef?.get()
        when {
            ScreenAd.activeScreenAd != null -> ad.onShowError(AdError2(12, "Another screen ad is being displayed"))
            fill == null || (checkReady && fill.isExpired()) -> ad.onShowError(AdError2(1, "Ad not ready"))
            activity == null || activity.isFinishing -> ad.onShowError(AdError2(0, "Required context (Activity) not found"))
            else -> {
                ScreenAd.activeScreenAd = ad
                ScreenAd.displayTimer = TaskRunner.postDelayed(DISPLAY_TIMEOUT_MS, Runnable {
                    ad.onAdDisplayFailed(fill, AdError2(0, "Display timeout"))
                })
                fill.show(activity, ad)
            }
        }
    }

    companion object {
        const val DISPLAY_TIMEOUT_MS = 10_000
    }
}
