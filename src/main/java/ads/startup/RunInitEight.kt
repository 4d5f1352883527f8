/*
 * Loads the secondary interstitial ad, passing 10 to loadAd.
 */
package ads.startup

suspend fun runInitEight() {
    AdManager.interstitialSecondary().loadAd(10)
}
