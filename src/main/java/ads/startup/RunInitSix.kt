/*
 * Starts a rewarded load without arguments when batch two allows it.
 */
package ads.startup

suspend fun runInitSix() {
    AdManager.rewarded().loadAd()
}
