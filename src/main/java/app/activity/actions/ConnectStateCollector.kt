package app.activity.actions

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import handlers.DialogAction

class ConnectStateCollector(private val activity: ConnectStartedActivity) {
    suspend fun collect() {
        // Suspends until the flow completes or this coroutine is cancelled.
        za.f0_2.k(activity.connectState).collect(DialogAction(activity, 2))
    }
}
