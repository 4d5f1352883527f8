package ads.startup

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Handles uncaught coroutine errors; kind picks what is done with them. */
class ErrorHandler(key: CoroutineContext.Key<*>, private val kind: Int) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        when (kind) {
            // A failed server-list fetch is logged and dropped, so the IO scope keeps running.
            11 -> exception.printStackTrace()
        }
    }
}
