package app.billing2

import app.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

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
            postFeedback(AppContext.app(), type.name, email, content, images, "ip" to ip, "recent_ip" to recentIp)
        }
    }
}
