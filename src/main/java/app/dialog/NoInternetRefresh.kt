package app.dialog

import app.AppContext
import app.billing2.ClientProvider as HttpClients
import app.billing2.ServerListManager
import app.pages.NetUtils
import config.ApiConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** NoInternetDialog's list download: pulls the server list and writes it into [file]; true when a new list came. */
suspend fun downloadServerList(file: File): Boolean {
    if (ServerListManager.refreshServers() != true) return false
    withContext(Dispatchers.IO) {
        file.parentFile?.mkdirs()
        file.writeText(AppContext.prefs().getString("ufo_app_least_servers", ""))
    }
    return true
}

/** Whether the backend answers (user info, HTTP 200), asked again up to [retryCount] more times. */
suspend fun fetchServerStatus(retryCount: Int): Boolean = withContext(Dispatchers.IO) {
    repeat(retryCount + 1) {
        val ok = runCatching {
            val request = Request.Builder().apply { NetUtils.addDefaultHeaders(this) }
                .url(ApiConfig.baseUrl() + "/api/u_user_info/").post("".toRequestBody()).build()
            HttpClients.get("user", true).newCall(request).execute().use { it.code == 200 }
        }
        if (ok.getOrDefault(false)) return@withContext true
    }
    false
}

/** Shows the refresh result. */
fun showRefreshResult(isSuccess: Boolean, dialog: NoInternetDialog) =
    dialog.showState(if (isSuccess) NoInternetState.SUCCESS else NoInternetState.FAILED)

/** A refresh that threw ends as FAILED. */
fun reportRefreshFailure(dialog: NoInternetDialog) = dialog.showState(NoInternetState.FAILED)
