package dispatch

import kotlin.coroutines.CoroutineContext

/** The dispatcher that runs at once when already on the main thread, else posts to it. */
object IoDispatcher {
    class Current(val context: CoroutineContext)

    @JvmStatic
    val current = Current(kotlinx.coroutines.Dispatchers.Main.immediate)
}
