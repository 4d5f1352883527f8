/*
 * Loads the secondary interstitial with 10 for batch one.
 */
package ads.startup

suspend fun runSecondaryInit() {
    AdManager.interstitialSecondary().loadAd(10)
}
