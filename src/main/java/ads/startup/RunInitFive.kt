/*
 * Loads the primary interstitial ad, passing 3 to loadAd.
 */
package ads.startup

suspend fun runInitFive() {
    AdManager.interstitial().loadAd(3)
}
