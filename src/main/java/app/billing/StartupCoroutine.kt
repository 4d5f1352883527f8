/*
 * Runs configRefreshTask on the Default dispatcher and returns its nullable result, which the
 * config builder uses as the proxy port.
 */
package app.billing

import app.background.configRefreshTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startupCoroutine(): Int? =
    withContext(Dispatchers.Default) {
        configRefreshTask()
    }
