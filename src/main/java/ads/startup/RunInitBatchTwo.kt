/*
 * Second startup pass that always loads two native ads. Every other slot loads only when it is not
 * ready, and rewarded also needs its config flag. Then it waits for all jobs to finish.
 */
package ads.startup

import ad.data.AdConfigHolder
import com.velvovik.internal.content.screen.RewardedScreenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun runInitBatchTwo(scope: CoroutineScope) {
    val jobs = mutableListOf<Deferred<Any?>>()

    jobs.add(scope.async { runInitThree() })
    jobs.add(scope.async { runInitFour() })

    // On the first call, compareAndSet clears firstLaunch and forces the interstitial load without
    // checking readiness. Later calls fall through to the isReady check.
    if (AdManager.firstLaunch.compareAndSet(true, false) || !AdManager.interstitial().isReady()) {
        jobs.add(scope.async { runInitFive() })
    }

    if (!AdManager.isNativeReady()) {
        jobs.add(scope.async { runInitSeven() })
    }

    if (!AdManager.interstitialSecondary().isReady()) {
        jobs.add(scope.async { runInitEight() })
    }

    val rewardedReady = (AdManager.rewarded().holder.screenAd as RewardedScreenAd).isReadyToShow

    if (!rewardedReady) {
        val rewardedEnabled = AdConfigHolder.current()?.config?.rewarded?.enabled ?: true
        if (rewardedEnabled) {
            jobs.add(scope.async { runInitSix() })
        }
    }

    jobs.awaitAll()
}
