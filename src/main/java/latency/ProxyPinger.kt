/*
 * Asks a proxy controller on localhost, at the ServerState port, to measure one proxy's delay and
 * wraps the reply as a ProxyCheckResult. The coroutine suspends on a call queued on a shared
 * OkHttp client; a non-2xx status or any thrown exception becomes an ErrorResult.
 */
package latency

import common.ResponseCallback
import app.pages.ServerState
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ProxyPinger {

    
    /**
     * Three-second connect and read timeouts match the timeout=3000 passed to the controller.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(3, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(3, java.util.concurrent.TimeUnit.SECONDS)
        .build()
    
    /** Asks the local proxy controller to measure the delay of [proxyName]. */
    suspend fun pingProxy(proxyName: String): ProxyCheckResult {
        val url = "http://127.0.0.1:${ServerState.proxyPort}/proxies/$proxyName" +
            "/delay?timeout=3000&url=https://www.google.com/generate_204"
        
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        
        return try {
            val call = httpClient.newCall(request)
            // Cancelling the coroutine also cancels the queued call.
            val response: Response = suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation { call.cancel() }
                call.enqueue(ResponseCallback(continuation))
            }
            val responseBody = response.body?.string() ?: ""
            
            if (response.isSuccessful) {
                SuccessResult(responseBody)
            } else {
                ErrorResult("HTTP ${response.code}: ${response.message}")
            }
        } catch (e: Exception) {
            // A null exception message yields the text "null".
            ErrorResult(e.message.toString())
        }
    }
}
