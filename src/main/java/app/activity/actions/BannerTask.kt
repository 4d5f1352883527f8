/*
 * Wraps the server screen's banner load as a suspend block taking a scope, for use with a
 * coroutine builder.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.ServerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the server screen's banner. */
class BannerTask(private val activity: ServerActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and the load runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = ServerBannerLoader(activity).load()
}
