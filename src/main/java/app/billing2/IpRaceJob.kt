package app.billing2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Fetches every URL concurrently on the IO dispatcher and returns the first successful result;
 * all jobs are cancelled afterwards.
 */
internal suspend inline fun CoroutineScope.raceUrls(urls: List<String>): String? {

    val jobs = urls.map { url ->
        async(Dispatchers.IO) {
            fetchOne(url)
        }
    }.toMutableList()

    // Cancelling in finally also stops slower fetches when awaitFirstResult throws or the caller
    // is cancelled.
    try {
        return IpFetcher.awaitFirstResult(jobs)
    } finally {
        jobs.forEach { it.cancel() }
    }
}
