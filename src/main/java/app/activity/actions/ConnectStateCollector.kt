/*
 * Passes each new connection state of the activity to a DialogAction built from the activity.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import handlers.DialogAction
import kotlinx.coroutines.flow.distinctUntilChanged

class ConnectStateCollector(private val activity: ConnectStartedActivity) {
    suspend fun collect() {
        // distinctUntilChanged drops consecutive equal states, so the action runs only when the
        // state changes.
        activity.connectState.distinctUntilChanged().collect(DialogAction(activity, 2))
    }
}
