/*
 * Stamps the loader's fetchedAt with the current time for fill-duration reporting.
 */
package ads.interstitial

class ScreenSourceFetcher(
    private val target: ScreenAdLoader,
) {
    suspend fun fetch() {
        target.fetchedAt = System.currentTimeMillis()
    }
}
