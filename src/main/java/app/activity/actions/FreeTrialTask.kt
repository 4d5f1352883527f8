package app.activity.actions

import android.view.View
import app.AppContext
import com.pack.deeply.words.pages.activity.ServerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Keeps the free-trial hint only while the user has not used the trial yet. */
class FreeTrialTask(private val activity: ServerActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (AppContext.prefs().getLong("free_premium_hub_end_time", 0L) > 0L) {
            activity.binding?.payHintCl?.visibility = View.GONE
        }
    }
}
