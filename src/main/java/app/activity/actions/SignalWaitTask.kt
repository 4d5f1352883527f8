/*
 * Suspends while ConnectionChecker fetches user info; callers choose the dispatcher.
 */
package app.activity.actions

import app.billing2.ConnectionChecker

class SignalWaitTask {
    suspend fun run() {
        ConnectionChecker.fetchUserInfo()
    }
}
