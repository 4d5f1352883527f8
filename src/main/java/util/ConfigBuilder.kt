package util

import kotlinx.coroutines.delay

/** Whether a config may be built now: BUSY while one build runs, CREATING while the server list is still loading. */
object ConfigBuilder {
    @Volatile var building = false

    /** Waits up to 3 s for the server list before answering. */
    suspend fun awaitState(): ConfigState {
        if (building) return ConfigState.BUSY
        repeat(30) {
            if (app.billing2.ServerListManager.getServers().isNotEmpty()) return ConfigState.READY
            delay(100)
        }
        return ConfigState.CREATING
    }
}
