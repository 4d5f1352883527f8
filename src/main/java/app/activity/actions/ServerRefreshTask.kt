package app.activity.actions

import app.billing2.ServerListManager
import com.pack.deeply.words.pages.activity.ServerActivity
import events.RefreshServerListEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.Continuation

/**
 * Pulls the server list, then on Main shows the result card, stops the spinner, enables the
 * refresh button again and tells the open lists to rebuild.
 */
class ServerRefreshTask(private val activity: ServerActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ok = ServerListManager.refreshServers() == true
        withContext(Dispatchers.Main) {
            activity.rotationAnimator?.cancel()
            activity.binding?.seversRefreshIv?.apply {
                rotation = 0f
                isEnabled = true
            }
            ServerActivity.showRefreshStatus(activity, ok)
            if (ok) EventBus.getDefault().post(RefreshServerListEvent())
        }
    }
}
