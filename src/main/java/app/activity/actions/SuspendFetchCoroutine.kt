/*
 * Refreshes the server list through ServerListManager and returns the result of that call.
 */
package app.activity.actions

import app.billing2.ServerListManager

class SuspendFetchCoroutine {
    suspend fun run(): Any? {
        return ServerListManager.refreshServers()
    }
}
