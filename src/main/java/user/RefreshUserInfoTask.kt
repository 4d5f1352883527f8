package user

import app.AppContext
import app.billing2.ConnectionChecker
import com.pack.deeply.words.app.SoApplication
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the user info from the backend; a device with no token yet registers first. A failure
 * (no backend address set, say) leaves the stored user as it is.
 */
class RefreshUserInfoTask(val manager: SoApplication.UserInfoManager, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            if (AppContext.prefs().getString("user_token", "").isEmpty()) ConnectionChecker.registerUser()
            else ConnectionChecker.fetchUserInfo()
        }
    }
}
