/*
 * Stamps the load time, then stores the fetched IP, or an empty string when it is null.
 */
package ads.interstitial

import app.billing2.IpFetcher

suspend fun fetchStringCoroutine(pool: AdPool) {
    pool.lastLoadTime = System.currentTimeMillis()
    val ip = IpFetcher.fetchPublicIp()
    val label = ip ?: ""
    pool.sizeLabel = label
}
