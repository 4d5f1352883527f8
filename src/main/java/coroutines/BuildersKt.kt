package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** kotlinx.coroutines builders under their renamed name. */
object BuildersKt {
    @JvmStatic
    fun runBlocking(context: CoroutineContext, block: suspend (CoroutineScope) -> Any?): Any? =
        kotlinx.coroutines.runBlocking(context) { block(this) }
}

/** kotlinx.coroutines dispatchers under their renamed name. */
object Dispatchers {
    @JvmStatic
    val defaultDispatcher: scheduling.MainDispatcher get() = kotlinx.coroutines.Dispatchers.Main
}
