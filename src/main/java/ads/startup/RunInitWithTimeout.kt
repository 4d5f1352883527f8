/*
 * Runs batch one with a 60-second limit. On timeout the scope cancels its jobs, and every
 * exception is discarded.
 */
package ads.startup

import kotlinx.coroutines.withTimeout

/**
 * Runs the ads initialization batch.
 */
suspend fun AdManager.runInitWithTimeout(ignoreChecks: Boolean) {
    try {
        withTimeout(60_000L) {
            runInitBatchOne(this, ignoreChecks)
        }
    } catch (e: Exception) {
    }
}
