package service

import ads.startup.AdManager
import app.AppContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Keep-alive of a running tunnel: notes each minute it is still up, with the network type seen at start. */
object KeepAlive {
    var job: Job? = null

    fun start(netType: String) {
        job?.cancel()
        job = AdManager.scope.launch {
            while (true) {
                AppContext.prefs().putString("keep_alive_net", netType)
                AppContext.prefs().putLong("keep_alive_at", System.currentTimeMillis())
                delay(60_000L)
            }
        }
    }
}
