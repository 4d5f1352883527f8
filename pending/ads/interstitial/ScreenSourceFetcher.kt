package ads.interstitial

import app.billing2.IpFetcher

class ScreenSourceFetcher(
    private val target: ScreenAdLoader,
) {
    suspend fun fetch() {
        // The start time is stamped before the lookup. A null address becomes an empty string.
        target.fetchedAt = System.currentTimeMillis()
        target.source = IpFetcher.fetchPublicIp() ?: ""
    }
}
