/*
 * Loads the second native ad with 11, and batch two always schedules it.
 */
package ads.startup

suspend fun runInitThree() {
    AdManager.nativeAdTwo().loadAd(11)
}
