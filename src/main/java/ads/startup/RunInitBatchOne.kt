/*
 * Starts concurrent ad-loading jobs in the caller's scope and suspends until all of them finish.
 * The two required jobs always run. Each optional slot loads only when it is not yet ready, unless
 * ignoreChecks forces all of them. The rewarded slot also needs its config flag to be on.
 */
package ads.startup

import ad.data.AdConfigHolder
import com.velvovik.internal.content.screen.RewardedScreenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun runInitBatchOne(scope: CoroutineScope, ignoreChecks: Boolean) {
    // Forced runs pass 1 and checked runs pass 2 to runEnabledAdsInit.
    val maxRetry = if (ignoreChecks) 1 else 2
    val jobs = mutableListOf<Deferred<Any?>>()

    jobs.add(scope.async { runRequiredInitFirst() })
    jobs.add(scope.async { runRequiredInitSecond() })

    if (ignoreChecks || !AdManager.isAdsDisabled()) {
        jobs.add(scope.async { runEnabledAdsInit(maxRetry) })
    }

    if (ignoreChecks || !AdManager.interstitial().isReady()) {
        jobs.add(scope.async { runInterstitialInit() })
    }

    if (ignoreChecks || !AdManager.isNativeReady()) {
        jobs.add(scope.async { runPrimaryInit() })
    }

    if (ignoreChecks || !AdManager.interstitialSecondary().isReady()) {
        jobs.add(scope.async { runSecondaryInit() })
    }

    if (ignoreChecks || !(AdManager.rewarded().holder.screenAd as RewardedScreenAd).isReadyToShow) {
        // Rewarded loading stays on unless the settings turn it off.
        val rewardedEnabled = AdConfigHolder.current()?.config?.rewarded?.enabled ?: true
        if (rewardedEnabled) {
            jobs.add(scope.async { runTertiaryInit() })
        }
    }

    // If any job fails, awaitAll fails with that job's exception.
    jobs.awaitAll()
}
