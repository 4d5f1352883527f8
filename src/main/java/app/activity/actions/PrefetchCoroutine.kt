/*
 * Refreshes VIP status on the IO dispatcher and suspends the caller until the refresh finishes.
 */
package app.activity.actions

import app.background.VipStatusRefresher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrefetchCoroutine {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            VipStatusRefresher.refresh()
        }
    }
}
