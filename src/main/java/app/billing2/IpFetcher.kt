package app.billing2

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull

object IpFetcher {
    /** Shared client for the IP fetches. */
    @JvmField
    val client: Lazy<okhttp3.OkHttpClient> = lazy { okhttp3.OkHttpClient() }

    val defaultUrls = listOf(
        "https://api64.ipify.org",
        "https://api.ipify.org",
        "https://checkip.amazonaws.com",
        "https://ifconfig.me/ip",
        "https://ipv4.icanhazip.com",
        "https://ipv6.icanhazip.com",
    )

    val ipv4Urls = listOf(
        "https://ipv4.icanhazip.com",
        "https://api.ipify.org",
        "https://checkip.amazonaws.com",
    )

    val ipv6Urls = listOf(
        "https://ipv6.icanhazip.com",
        "https://api64.ipify.org",
    )

    /**
     * Returns the first job that does not throw, even if its value is null. An empty list throws
     * MultiException with no causes.
     */
    @JvmStatic
    suspend fun awaitFirstResult(jobs: MutableList<Deferred<String?>>): String? {
        val errors = mutableListOf<Throwable>()

        // select returns when the first job completes, successfully or not
        while (jobs.isNotEmpty()) {
            val doneJob = select<Deferred<String?>> {
                jobs.forEach { d ->
                    d.onJoin { d }
                }
            }
            // Move this job out of the queue; the other coroutines are still pending for now, the caller cancels them
            jobs.remove(doneJob)

            // getCompleted rethrows the job's exception, so it is recorded as a failure.
            runCatching { doneJob.getCompleted() }.fold(
                onSuccess = { return it },
                onFailure = { errors += it }
            )
        }
        throw MultiException(errors)
    }

    /** The lookup hosts: setting "ip_lookup_urls" (comma-separated), by default [defaultUrls]. */
    fun lookupUrls(): List<String> =
        app.AppContext.prefs().getString("ip_lookup_urls", defaultUrls.joinToString(",")).split(",")

    suspend fun fetchPublicIp(): String? {
        // select favours earlier clauses when several are ready, so shuffling varies which
        // endpoint wins ties.
        val jobs = lookupUrls().shuffled()
        return try {
            // Null after six seconds, and any thrown exception but a cancellation also becomes null.
            withTimeoutOrNull(6_000) {
                race(jobs)
            }
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            null
        }
    }
}
