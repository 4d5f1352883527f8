/*
 * Waits two seconds, then hides the refresh result card. Since delay can be cancelled, cancelling
 * the scope first leaves the card showing.
 */
package app.activity.actions

import android.view.View
import com.pack.deeply.words.pages.activity.ServerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/** Hides the refresh result card after two seconds. */
class RefreshStatusTask(private val activity: ServerActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000)
        // The ?. calls skip the hide when binding or the card is null.
        activity.binding?.refreshStatusCard?.visibility = View.GONE
    }
}
