package app.background

import app.billing2.ConnectionChecker

/** Asks the backend for the user info again, which stores the VIP expiry and login flag anew. */
object VipStatusRefresher {
    suspend fun refresh() = ConnectionChecker.fetchUserInfo()
}
