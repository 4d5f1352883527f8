package completion

import futures.FutureCompleter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

/** Kind 0: once the deferred finishes, hands its value, failure or cancellation to the completer (Deferred.asListenableFuture). */
class CompletionForwarder(private val kind: Int, private val completer: FutureCompleter, private val deferred: Job) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set((deferred as Deferred<*>).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
