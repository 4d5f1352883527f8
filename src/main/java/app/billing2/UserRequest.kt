package app.billing2

import app.pages.NetUtils
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

/**
 * Every Throwable but a cancellation, the RealCall cast included, is turned into a null response.
 */
suspend fun sendUserRequest(req: Request): Response? {
    return try {
        val client = ClientProvider.get("user", true)
        val call = client.newCall(req) as RealCall
        NetUtils.awaitCall(call)
    } catch (e: Throwable) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        null
    }
}
