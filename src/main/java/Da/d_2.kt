package Da

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** kotlinx.coroutines' DefaultIoScheduler under its renamed name. */
object d_2 {
    /** Dispatchers.IO. */
    @JvmField
    val d: CoroutineDispatcher = Dispatchers.IO
}
