package app.compose.runtime

import android.view.Choreographer
import coroutines.BuildersKt
import coroutines.Dispatchers
import dispatch.IoDispatcher
import kotlin.coroutines.CoroutineContext
import scheduling.MainDispatcher

/**
 * Coroutine context element keyed by [MutationPolicy.Key]; initializing it obtains the
 * [Choreographer] through a blocking call.
 */
object AndroidUiDispatcher : CoroutineContext.Element {
    private val Main: MainDispatcher = Dispatchers.defaultDispatcher

    /**
     * Blocks the initializing thread until the Choreographer is returned; this happens once, when
     * the object is first initialized.
     */
    private val Choreographer: Choreographer = BuildersKt.runBlocking(
        IoDispatcher.current.context,
        MergedSuspendLambda(2, null)
    ) as Choreographer

    override val key: CoroutineContext.Key<*>
        get() = MutationPolicy.Key
}
