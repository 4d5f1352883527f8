/*
 * Shows each promo image in turn on the logo view, one every progressIntervalMs, starting from
 * currentProgress. Once every image has been shown, it marks ads as loaded and clears adLoadJob.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.LaunchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun LaunchActivity.launchImageCycleCoroutine(scope: CoroutineScope) {
    while (scope.isActive && currentProgress < promoItems.size) {
        binding?.ivLogo?.setImageResource(promoItems[currentProgress])
        currentProgress++
        delay(progressIntervalMs)
    }
    // If the scope stops first, both flags are left unchanged.
    if (currentProgress >= promoItems.size) {
        adsLoaded = true
        adLoadJob = null
    }
}
