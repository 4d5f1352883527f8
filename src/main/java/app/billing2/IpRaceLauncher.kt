package app.billing2

import kotlinx.coroutines.coroutineScope

/**
 * Common helper used by fetchPublicIp:
 * - Launches all candidate URLs concurrently
 * - Returns the first successful result
 * - If all fail, throws MultiException(causes)
 * - Cancels remaining tasks after first success
 */
internal suspend inline fun race(urls: List<String>): String? = coroutineScope { raceUrls(urls) }
