/*
 * Runs one IP lookup by emitting a querying state and fetching on the IO dispatcher, then either
 * stores and applies the result on the main thread or emits a failure.
 */
package app.billing3

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdvancedFragment.ipQueryJob() {
    queryFlow.emit(QueryState.QueryING)
    try {
        val result = withContext(Dispatchers.IO) {
            IpInfoFetchJob().run()
        }
        if (result != null) {
            ipInfo = result
            withContext(Dispatchers.Main) {
                ApplyQueryStateJob(this@ipQueryJob).run()
            }
        } else
            queryFlow.emit(QueryState.QueryFailed)
    } catch (e: CancellationException) {
    } catch (th: Throwable) {
        // A thrown error maps to the same failed state as a null result, while cancellation is
        // caught above and emits nothing.
        queryFlow.emit(QueryState.QueryFailed)
    } finally {
        withContext(Dispatchers.Main) {
            ClearAnimationJob(this@ipQueryJob).run()
        }
    }
}
