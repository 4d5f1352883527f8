package app.compose.runtime

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** The context element used where no main looper exists, so there is no Choreographer. */
object NoMainLooperFallback : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = MutationPolicy.Key
}

/** Small suspend lambdas merged by kind. Kind 2: the Choreographer of the running thread. */
class MergedSuspendLambda(val kind: Int, val owner: Any?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        2 -> android.view.Choreographer.getInstance()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
