/*
 * Stamps the creation time first, then stores IpFetcher.fetchPublicIp's result, or an empty string
 * when it returns null.
 */
package ads.interstitial

import app.billing2.IpFetcher

class TimedLabelLoader(private val controller: NativeAdLoader) {
    suspend fun run() {
        controller.createdAt = System.currentTimeMillis()
        controller.lastSource = IpFetcher.fetchPublicIp() ?: ""
    }
}
