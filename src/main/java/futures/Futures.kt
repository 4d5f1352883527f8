package futures

/** Completes the future an adapter hands out (androidx.concurrent CallbackToFutureAdapter.Completer). */
interface FutureCompleter {
    fun set(value: Any?): Boolean
    fun setException(t: Throwable): Boolean
    fun setCancelled(): Boolean
}

/** Attaches a completer to the work behind a future (CallbackToFutureAdapter.Resolver). */
interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter): Any
}
