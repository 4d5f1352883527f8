package app.billing2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** One public-IP fetch, run by FetchPublicIp: the trimmed body if it is an IPv4/IPv6 literal, else throws. */
@Suppress("UNCHECKED_CAST")
internal suspend fun fetchOne(url: String): String? =
    coroutineScope { async(block = FetchPublicIp(url, null) as suspend CoroutineScope.() -> String?).await() }
