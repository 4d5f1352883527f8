/*
 * Asks the controller to load for its current placement, dropping the attempt silently after 60
 * seconds.
 */
package ads.interstitial

import kotlinx.coroutines.withTimeoutOrNull

class DelayedReloadCoroutine(private val controller: NativeAdLoader) {
    suspend fun run() {
        withTimeoutOrNull(60_000L) {
            controller.loadAd(controller.placement)
        }
    }
}
