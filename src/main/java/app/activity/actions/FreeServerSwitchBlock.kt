package app.activity.actions

import android.app.Activity
import app.pages.ServerState
import com.pack.deeply.words.pages.activity.RewardedServersActivity
import com.pack.deeply.words.pages.bean.Server
import kotlinx.coroutines.CoroutineScope

/** Switches to one of the free servers and closes the rewarded-servers screen with RESULT_OK. */
class FreeServerSwitchBlock(
    private val activity: RewardedServersActivity,
    private val servers: List<*>,
    private val unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ServerState.changeServer(servers.random() as Server)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
