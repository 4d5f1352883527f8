/*
 * Loads the screen ad held by AdManager, passing 2 to loadAd.
 */
package ads.startup

suspend fun runInitNine() {
    AdManager.screen().loadAd(2)
}
