package handlers

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import kotlinx.coroutines.flow.FlowCollector

/** A screen's reaction to a flow's values, by kind: 2, a refresh request of the connected page, looks its status up again. */
class DialogAction(private val owner: Any, private val kind: Int) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            2 -> (owner as ConnectStartedActivity).launchConnectStatus()
        }
    }
}
