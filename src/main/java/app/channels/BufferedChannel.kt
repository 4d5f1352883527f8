package app.channels

import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * An unlimited channel over linked [ChannelSegment]s: send i fills cell i (or hands the element to
 * the receiver parked there), receive i takes it. Read it through [iterator].
 */
class BufferedChannel : ElementSender {
    private val first = ChannelSegment(0, null, this, 3)
    private var sendSegment = first

    @Volatile @JvmField var receiveSegment: Any = first
    @Volatile @JvmField var receivers: Long = 0
    @Volatile private var senders: Long = 0
    @Volatile private var closed = false
    @Volatile private var cause: Throwable? = null

    fun iterator() = ChannelIteratorImpl(this)

    override suspend fun send(element: Any?) = synchronized(this) {
        while (true) {
            if (closed) throw cause ?: ClosedSendChannelException("Channel was closed")
            val s = senders++
            val segment = findSegment(s / ChannelConstants.SEGMENT_SIZE, sendSegment).also { sendSegment = it }
            val index = (s % ChannelConstants.SEGMENT_SIZE).toInt()
            val state = segment.getState(index)
            if (state == null) {
                segment.setElement(index, element)
                segment.setState(index, ChannelConstants.BUFFERED)
                return@synchronized
            }
            // A parked receiver takes the element directly; an interrupted cell is skipped.
            if (state is ChannelIteratorImpl && segment.casState(index, state, ChannelConstants.DONE_RECEIVE)) {
                state.state = element
                val cont = state.continuation
                state.continuation = null
                cont?.resume(true, null)
                return@synchronized
            }
        }
    }

    /** Closes for sending; receivers parked past the last element end (with [cause] when given). */
    fun close(cause: Throwable? = null): Boolean = synchronized(this) {
        if (closed) return false
        closed = true
        this.cause = cause
        for (r in senders until receivers) {
            val segment = findSegment(r / ChannelConstants.SEGMENT_SIZE, sendSegment)
            val index = (r % ChannelConstants.SEGMENT_SIZE).toInt()
            val state = segment.getState(index)
            if (state is ChannelIteratorImpl && segment.casState(index, state, ChannelConstants.CHANNEL_CLOSED)) {
                ChannelIteratorImpl.resumeClosed(state)
            }
        }
        true
    }

    fun isClosedForReceiving(): Boolean = closed && receivers >= senders

    fun sendersCount(): Long = senders

    fun closeCause(): Throwable? = cause

    fun receiveException(): Throwable = cause ?: ClosedReceiveChannelException("Channel was closed")

    /** Segment [id], reached from [start]; also moves the receive segment forward. */
    fun findReceiveSegment(id: Long, start: ChannelSegment): ChannelSegment? {
        val segment = findSegment(id, start)
        while (true) {
            val cur = receiveSegmentUpdater.get(this) as ChannelSegment
            if (cur.id >= id || receiveSegmentUpdater.compareAndSet(this, cur, segment)) return segment
        }
    }

    /**
     * Takes the element of cell [index] for receive [r]: the element, SUSPEND_NO_WAITER when none is
     * there yet and no [waiter] is given, SUSPEND once the waiter is parked, or FAILED for a cell
     * that will never hold one.
     */
    fun updateCellReceive(segment: ChannelSegment, index: Int, r: Long, waiter: Any?): Any? = synchronized(this) {
        val state = segment.getState(index)
        when {
            state === ChannelConstants.BUFFERED -> {
                val element = segment.cells[index * 2]
                segment.setElement(index, null)
                segment.setState(index, ChannelConstants.DONE_RECEIVE)
                element
            }
            state == null && r >= senders -> when {
                waiter == null -> ChannelConstants.SUSPEND_NO_WAITER
                closed -> { segment.setState(index, ChannelConstants.CHANNEL_CLOSED); ChannelConstants.FAILED }
                else -> { segment.casState(index, null, waiter); ChannelConstants.SUSPEND }
            }
            else -> ChannelConstants.FAILED
        }
    }

    /** An unlimited buffer never expands, so a cancelled receiver has nothing to wait for. */
    fun awaitExpandCompletion(@Suppress("UNUSED_PARAMETER") globalIndex: Long) {}

    private fun findSegment(id: Long, start: ChannelSegment): ChannelSegment = synchronized(this) {
        var segment = start
        while (segment.id < id) {
            segment = segment.next ?: (SegmentFactory.INSTANCE.invoke(segment.id + 1, segment) as ChannelSegment)
                .also { segment.next = it }
        }
        segment
    }

    companion object {
        @JvmField
        val receiveSegmentUpdater: AtomicReferenceFieldUpdater<BufferedChannel, Any> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel::class.java, Any::class.java, "receiveSegment")

        @JvmField
        val receiversUpdater: AtomicLongFieldUpdater<BufferedChannel> =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel::class.java, "receivers")
    }
}
