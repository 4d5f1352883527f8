/*
 * Runs one blocking download as a coroutine body and hands its outcome to a waiting cancellable
 * continuation, so a suspended caller gets the file or the failure.
 */
package app.billing2

import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads url into target, then resumes cont with target, or with the error. */
class FetchBlock(
    private val url: String,
    private val cont: CancellableContinuation<Any?>,
    private val target: File,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // execute blocks the calling thread, and use closes the response even when the status
            // check throws.
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
                target.parentFile?.mkdirs()
                response.body!!.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            }
            // The outcome is handed over only while the waiting continuation is still active;
            // after a cancellation it is dropped.
            if (cont.isActive) cont.resume(target)
        } catch (e: Throwable) {
            if (cont.isActive) cont.resumeWithException(e)
        }
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
