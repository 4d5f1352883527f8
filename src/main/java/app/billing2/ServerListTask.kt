package app.billing2

import app.AppContext
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject

/** Server-list jobs run on the IO dispatcher; kind picks the job. */
class ServerListTask(private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        2 -> pullLeastServers()
        else -> null
    }

    /**
     * Stores the area list from the configured url in "ufo_app_area_servers" when one is set and
     * it has the "console" shape; a failed area pull keeps the stored one.
     */
    private suspend fun pullAreaServers() {
        val url = AppContext.prefs().getString("area_server_list_url", "")
        if (url.isEmpty()) return
        val target = File(AppContext.app().cacheDir, "area_servers.json")
        ServerListManager.fetchToFile(url, target)
        val text = target.readText()
        JSONObject(text).getJSONObject("console")
        AppContext.prefs().putString("ufo_app_area_servers", text)
        ServerListManager.areaServers = emptyList()
    }

    /**
     * Downloads the server list from the configured url into the "ufo_app_least_servers" pref and
     * drops the cached list so the next getServers reads it. Returns true if a list was stored.
     */
    private suspend fun pullLeastServers(): Boolean {
        val url = AppContext.prefs().getString("server_list_url", "")
        if (url.isEmpty()) return false
        val target = File(AppContext.app().cacheDir, "least_servers.json")
        return try {
            ServerListManager.fetchToFile(url, target)
            val text = target.readText()
            // Only a list in the shape loadLeastServers reads replaces the stored one.
            JSONObject(text).getJSONObject("console")
            AppContext.prefs().putString("ufo_app_least_servers", text)
            ServerListManager.allServers = emptyList()
            runCatching { pullAreaServers() }
            ServerListManager.lastPullTime = System.currentTimeMillis()
            ServerListManager.reportPull("backend")
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ServerListManager.reportPullFailed(e.message, url)
            false
        }
    }
}
