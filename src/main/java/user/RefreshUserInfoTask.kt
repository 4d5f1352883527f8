package user

import com.pack.deeply.words.app.SoApplication
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Refreshes the user info from the backend. */
class RefreshUserInfoTask(val manager: SoApplication.UserInfoManager, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
