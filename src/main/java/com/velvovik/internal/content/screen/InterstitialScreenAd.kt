/*
 * Interstitial screen ad that enforces a minimum gap between shows, measured from the shared
 * lastShownTime that its close handler stamps.
 */
package com.velvovik.internal.content.screen

import androidx.room.O_2
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import kotlin.math.max

class InterstitialScreenAd(casId: String) :
    ScreenAd(AdType.INTERSTITIAL, casId) {

    /**
     * Set from the remote interstitialInterval in attachAdapter and read in seconds; -1 or below
     * falls back to defaultInterval.
     */
    var minInterval: Int = -1

    val defaultInterval: Int = -1

    override fun attachAdapter(mainAdapter: MainAdAdapter) {
        super.attachAdapter(mainAdapter)
        if (mainAdapter.isInitialized) {
            val config = mainAdapter.session.config as MainAdConfig
            minInterval = config.interstitialInterval
            if (minInterval > 0) {
                O_2.f(this, "Min interval locked to $minInterval by remote configuration", 3)
            }
        }
    }

    override fun onAdClosed(ad: LoadResult) {
        // Stamped before super so the interval counts from the close of this ad.
        ScreenAd.lastShownTime.set(System.currentTimeMillis())
        super.onAdClosed(ad)
    }

    /**
     * Returns the larger of the service minimum and the time left in the interval, in
     * milliseconds; for example, an interval of 30 with the last close 10 s ago gives a local wait
     * of 20000.
     */
    override fun getWaitTime(): Int {
        var waitTime: Int = ServiceLocator.getMinWaitTime()
        // Remote interval first, then the local one; -1 means not set
        var targetInterval = minInterval
        if (targetInterval <= -1) {
            targetInterval = defaultInterval
            if (targetInterval == -1) {
                targetInterval = 0
            }
        }
        if (targetInterval > 0) {
            val target = targetInterval * 1000L + ScreenAd.lastShownTime.get()
            val localTime = target - System.currentTimeMillis()
            if (localTime > 0) {
                waitTime = max(waitTime, localTime.toInt())
            }
        }
        return waitTime
    }

}
