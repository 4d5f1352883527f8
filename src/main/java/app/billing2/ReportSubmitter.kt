package app.billing2

import app.AppContext
import app.pages.NetUtils
import config.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request

/** Report kinds sent through the feedback API. */
enum class ReportType { RateConnection }

/** Sends reports about a connection to the backend's feedback API in the background. */
object ReportSubmitter {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Posts [content] with the connection's [ip] and the last one used, [recentIp]; images are content URIs. */
    @JvmStatic
    fun submitReport(type: ReportType, ip: String, email: String, recentIp: String, content: String, images: ArrayList<String>) {
        scope.launch {
            val form = FormBody.Builder().add("type", type.name).add("email", email).add("content", content)
                .add("ip", ip).add("recent_ip", recentIp)
            images.forEachIndexed { i, uri ->
                AppContext.app().contentResolver.openInputStream(android.net.Uri.parse(uri))?.use {
                    form.add("image$i", android.util.Base64.encodeToString(it.readBytes(), android.util.Base64.NO_WRAP))
                }
            }
            val req = Request.Builder().apply { NetUtils.addDefaultHeaders(this) }
                .url(ApiConfig.baseUrl() + "/api/u_feedback/").post(form.build()).build()
            sendFeedback(req)?.close()
        }
    }
}
