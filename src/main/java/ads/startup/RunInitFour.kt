/*
 * Loads the third native ad with 6, and batch two always schedules it.
 */
package ads.startup

suspend fun runInitFour() {
    AdManager.nativeAdThree().loadAd(6)
}
