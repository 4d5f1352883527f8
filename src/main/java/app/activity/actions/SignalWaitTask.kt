package app.activity.actions

import app.billing2.ConnectionChecker

class SignalWaitTask {
    /**
     * Suspends until the fetch finishes; callers pick the dispatcher. A failure (no backend address
     * set, say) leaves the stored user as it is.
     */
    suspend fun run() {
        runCatching { ConnectionChecker.fetchUserInfo() }
    }
}
