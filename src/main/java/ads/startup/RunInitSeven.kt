/*
 * Loads the first native ad with 8 when native is not ready.
 */
package ads.startup

suspend fun runInitSeven() {
    AdManager.nativeAdOne().loadAd(8)
}
