package app.billing2

import app.pages.NetUtils
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

/**
 * Any failure, including the RealCall cast, returns null instead of throwing.
 */
suspend fun sendFeedback(req: Request): Response? =
    runCatching {
        val client = ClientProvider.get("feedback", true)
        val call = client.newCall(req) as RealCall
        NetUtils.awaitCall(call)
    }.getOrNull()
