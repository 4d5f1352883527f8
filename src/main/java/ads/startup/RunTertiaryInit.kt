/*
 * Starts a rewarded load without arguments for batch one.
 */
package ads.startup

suspend fun runTertiaryInit() {
    AdManager.rewarded().loadAd()
}
