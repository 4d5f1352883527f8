package latency

/** The outcome of one delay check through the proxy controller. */
sealed class ProxyCheckResult
