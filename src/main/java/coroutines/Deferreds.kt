package coroutines

/** kotlinx.coroutines Job under its renamed name. */
typealias Job = kotlinx.coroutines.Job

/** kotlinx.coroutines Deferred under its renamed name. */
typealias DeferredResult = kotlinx.coroutines.Deferred<*>
