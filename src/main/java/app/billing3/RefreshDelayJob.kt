/*
 * Waits 500 ms, then restarts the owner's query.
 */
package app.billing3

import kotlinx.coroutines.delay

class RefreshDelayJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        delay(500L)
        owner.restartQuery()
    }
}
