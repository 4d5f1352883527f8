/*
 * Holds one fixed-size block of a BufferedChannel's linked list of cells. Each cell uses two array
 * slots: the element at index * 2 and the state at index * 2 + 1, so the array is twice
 * SEGMENT_SIZE long. cancelSlot turns a cell whose waiter was cancelled into an interrupted
 * marker, and the small helpers read and write the two slots.
 */
package app.channels

import concurrent.LinkedSegment
import concurrent.StateMarker
import coroutine.Waiter
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class ChannelSegment(
    id: Long, prev: ChannelSegment?, channel: BufferedChannel?, pointers: Int
) : LinkedSegment<
ChannelSegment>(id, prev, pointers) {

    @JvmField
    val channel: BufferedChannel? = channel

    @JvmField
    val cells = AtomicReferenceArray<Any?>(ChannelConstants.SEGMENT_SIZE * 2)

    override val segmentSize: Int get() = ChannelConstants.SEGMENT_SIZE

    override fun cancelSlot(index: Int, context: CoroutineContext) {
        // Indexes from SEGMENT_SIZE up mark a sender cancel. Subtracting gives the cell.
        val isSender = index >= ChannelConstants.SEGMENT_SIZE
        val segIndex = if (isSender) index - ChannelConstants.SEGMENT_SIZE else index
        cells.get(segIndex * 2)

        // The loop re-reads the state until it reaches a case that returns, spinning past the
        // transient resuming markers.
        while (true) {
            val state = getState(segIndex)
            when {
                // Only a still-waiting cell is swapped to the interrupted marker. If the CAS loses
                // to another thread, the loop re-reads the state.
                state is Waiter || state is ClientProvider -> {
                    if (casState(
                            segIndex,
                            state,
                            if (isSender) ChannelConstants.INTERRUPTED_SEND else ChannelConstants.INTERRUPTED_RECEIVE
                        )
                    ) {
                        // The element is cleared only after the marker is in place.
                        setElement(segIndex, null)
                        // Receiver slots also wait for expansion at global index id * SEGMENT_SIZE +
                        // index.
                        onSlotCleaned(segIndex, !isSender)
                        if (isSender) {
                            channel!!
                        }
                        return
                    }
                }

                // Another path already interrupted the cell, so only the element is dropped.
                state === ChannelConstants.INTERRUPTED_RECEIVE || state === ChannelConstants.INTERRUPTED_SEND -> {
                    setElement(segIndex, null)
                    if (isSender) {
                        channel!!
                    }
                    return
                }

                // Another thread is resuming this cell; the loop waits for that thread to finish.
                state === ChannelConstants.RESUMING_SENDER || state === ChannelConstants.RESUMING_RECEIVER -> {
                    continue
                }

                // The cell has already completed or the channel is closed, so there is nothing to
                // cancel.
                state === ChannelConstants.DONE_RECEIVE || state === ChannelConstants.BUFFERED ||
                        state === ChannelConstants.CHANNEL_CLOSED -> {
                    return
                }

                else -> error("unexpected state: $state")
            }
        }
    }

    /**
     * Returns true once expected is swapped for newValue, and false as soon as the state slot
     * holds a different object. Comparison is by reference.
     */
    fun casState(index: Int, expected: Any?, newValue: Any?): Boolean {
        val cells = cells
        val idx = index * 2 + 1
        while (true) {
            if (cells.compareAndSet(idx, expected, newValue)) {
                return true
            }
            if (cells.get(idx) !== expected) {
                return false
            }
        }
    }

    fun getState(index: Int): Any? = cells[index * 2 + 1]

    /**
     * markSlotCleaned runs for both kinds of cell, but only a receiver cell first waits on the
     * channel's expansion at its global index.
     */
    fun onSlotCleaned(index: Int, isReceiver: Boolean) {
        if (isReceiver) {
            channel!!.awaitExpandCompletion(id * ChannelConstants.SEGMENT_SIZE + index)
        }
        markSlotCleaned()
    }

    /**
     * setElement writes the even slot and setState writes the odd slot of the same cell.
     */
    fun setElement(index: Int, value: Any?) {
        cells[index * 2] = value
    }

    fun setState(index: Int, value: StateMarker) {
        cells[index * 2 + 1] = value
    }
}
