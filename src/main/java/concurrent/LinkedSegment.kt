package concurrent

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/** A segment of a linked list of fixed-size cell arrays, numbered by [id]. */
abstract class LinkedSegment<S : LinkedSegment<S>>(@JvmField val id: Long, prev: S?, pointers: Int) {
    @Volatile
    var prev: S? = prev

    @Volatile
    var next: S? = null

    /** Pointers into this segment plus cells cleaned by cancellation. */
    val cleanedAndPointers = AtomicInteger(pointers)

    abstract val segmentSize: Int

    abstract fun cancelSlot(index: Int, context: CoroutineContext)

    /** Drops the link to the previous segment, so it can be collected. */
    fun clearPrevious() {
        prev = null
    }

    fun markSlotCleaned() {
        cleanedAndPointers.incrementAndGet()
    }
}

/** A named marker stored in a cell. */
class StateMarker(private val name: String) {
    override fun toString() = name
}
