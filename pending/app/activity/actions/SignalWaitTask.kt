package app.activity.actions

import app.billing2.UserSession

class SignalWaitTask {
    /**
     * Suspends until the fetch finishes; callers pick the dispatcher.
     */
    suspend fun run() {
        UserSession.fetchUserInfo()
    }
}
