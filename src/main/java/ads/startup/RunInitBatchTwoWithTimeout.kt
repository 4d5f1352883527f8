package ads.startup

import kotlinx.coroutines.withTimeout

/**
 * Runs the second ads initialization batch.
 */
suspend fun AdManager.runInitBatchTwoWithTimeout() {
    try {
        // Any failure or the 60 s timeout ends here without rethrowing.
        withTimeout(60_000L) {
            runInitBatchTwo(this)
        }
    } catch (e: Exception) {
    }
}
