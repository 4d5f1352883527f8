/*
 * Loads the first native ad with 8 for batch one.
 */
package ads.startup

suspend fun runPrimaryInit() {
    AdManager.nativeAdOne().loadAd(8)
}
