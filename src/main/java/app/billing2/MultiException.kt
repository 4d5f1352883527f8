package app.billing2

/**
 * Thrown by [IpFetcher.awaitFirstResult] when all candidates fail.
 */
class MultiException(val causes: List<Throwable>) : RuntimeException(
    causes.joinToString(" | ") { it.message ?: it::class.java.simpleName }
)
