/*
 * Prepares the app at launch. It creates the configs directory, sets the server file and
 * initialises ConfigManager, then starts setup and a server list refresh in the given scope.
 * Unless the saved connect state is true, it waits up to 4 seconds for splash routing and runs the
 * error step if that times out or fails.
 */
package app.activity.actions

import app.background.ConfigManager
import app.AppContext
import com.pack.deeply.words.pages.activity.LaunchActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

suspend fun launchConfigCoroutine(scope: CoroutineScope, activity: LaunchActivity) {
    if (!activity.launchSession.isActive) return
    val dir = File(activity.filesDir, "configs")
    if (!dir.exists()) dir.mkdirs()
    activity.serverFile = File(dir, "servers.json")
    ConfigManager.init()
    scope.launch { launchSetupCoroutine(activity) }
    scope.launch { serverListRefreshCoroutine(2) }
    if (AppContext.prefs().getBoolean("user_curr_connect_state", false)) return
    try {
        withTimeout(4000L) { launchDelayCoroutine(activity) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            launchConfigErrorCoroutine(activity)
        }
    }
}
