/*
 * Builds a form-encoded feedback post and reads the picked images on the IO dispatcher. It sends
 * the post through the "feedback" client and maps the outcome to null, "network" or the HTTP
 * status.
 */
package app.billing2

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.pages.NetUtils
import config.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

/**
 * Any Throwable on the way, the RealCall cast included, ends in null instead of propagating.
 */
suspend fun sendFeedback(req: Request): Response? =
    runCatching {
        val client = ClientProvider.get("feedback", true)
        val call = client.newCall(req) as RealCall
        NetUtils.awaitCall(call)
    }.getOrNull()

/**
 * Posts a feedback (reason, e-mail, text, [extra] fields and the picked images as Base64) to the
 * backend: null when it is accepted, else the failure.
 */
suspend fun postFeedback(context: Context, type: String, email: String, content: String, images: List<String>, vararg extra: Pair<String, String>): String? {
    val form = FormBody.Builder().add("type", type).add("email", email).add("content", content)
    extra.forEach { (name, value) -> form.add(name, value) }
    withContext(Dispatchers.IO) {
        // The index counts every URI, so an unreadable one leaves a gap: with three images and the
        // second one unopenable, the post carries image0 and image2.
        images.forEachIndexed { i, uri ->
            context.contentResolver.openInputStream(Uri.parse(uri))?.use {
                form.add("image$i", Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
            }
        }
    }
    val req = Request.Builder().apply { NetUtils.addDefaultHeaders(this) }
        .url(ApiConfig.baseUrl() + "/api/u_feedback/").post(form.build()).build()
    val response = sendFeedback(req) ?: return "network"
    // The response is closed here; a 200 gives null and any other status its number as text, e.g.
    // "404".
    return response.use { if (it.code == 200) null else it.code.toString() }
}
