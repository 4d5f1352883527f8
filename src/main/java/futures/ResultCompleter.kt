package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Operation

/** The completer of an operation's result future (CallbackToFutureAdapter.Completer): complete sets it, fail fails it. */
class ResultCompleter(private val completer: CallbackToFutureAdapter.Completer<Operation.State.SUCCESS>) {
    fun complete(state: Operation.State.SUCCESS) = completer.set(state)

    fun fail(error: Throwable) = completer.setException(error)
}
