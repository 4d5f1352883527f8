/*
 * Implements the iterator over a BufferedChannel. hasNext claims the next global receive index and
 * either takes the element already in that cell or suspends until the cell is settled, and next
 * hands that element back. state holds NO_RECEIVE_RESULT between items, the received element after
 * a successful hasNext, or CHANNEL_CLOSED. While suspended, the iterator itself is the Waiter
 * stored in the cell, and continuation holds the coroutine that resumeClosed or a successful retry
 * resumes.
 */
package app.channels

import concurrent.LinkedSegment
import coroutine.ContinuationSupport
import coroutine.ReusableContinuation
import coroutine.Waiter
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ChannelIteratorImpl(@JvmField val channel: BufferedChannel) : Waiter {

    @JvmField
    var continuation: ReusableContinuation<Boolean>? = null

    @JvmField
    var state: Any? = ChannelConstants.NO_RECEIVE_RESULT

    /**
     * A result from an earlier hasNext that next has not yet consumed is reported again without
     * touching the channel.
     */
    suspend fun hasNext(): Boolean {
        return if (state !== ChannelConstants.NO_RECEIVE_RESULT && state !== ChannelConstants.CHANNEL_CLOSED) {
            true
        } else hasNextSuspend()
    }

    private suspend fun hasNextSuspend(): Boolean {
        var segment =
            BufferedChannel.receiveSegmentUpdater.get(channel) as ChannelSegment
        while (!channel.isClosedForReceiving()) {
            // getAndIncrement hands this receiver a unique index. Dividing by SEGMENT_SIZE gives
            // the segment and the remainder gives the cell: if SEGMENT_SIZE were 32, index 70
            // would be segment 2, cell 6.
            val curPubIdx =
                BufferedChannel.receiversUpdater.getAndIncrement(channel)
            val id = curPubIdx / ChannelConstants.SEGMENT_SIZE
            val index = (curPubIdx % ChannelConstants.SEGMENT_SIZE).toInt()
            if (segment.id != id) {
                val newSegment =
                    channel.findReceiveSegment(id, segment)
                // Without a segment, the loop claims a fresh index after checking again whether
                // the channel is closed.
                if (newSegment == null) {
                    continue
                }
                segment = newSegment
            }
            val updateResult =
                channel.updateCellReceive(segment, index, curPubIdx, null)
            if (updateResult === ChannelConstants.SUSPEND) {
                throw IllegalStateException("unreachable")
            }
            // The cell produced nothing and the loop claims the next index. clearPrevious runs
            // only if a sender has already reached this index.
            if (updateResult === ChannelConstants.FAILED) {
                if (curPubIdx < channel.sendersCount()) {
                    segment.clearPrevious()
                }
            } else if (updateResult === ChannelConstants.SUSPEND_NO_WAITER) {
                // Retries the same cell, this time with the iterator as the waiter, inside a
                // reusable continuation.
                return suspendCoroutineUninterceptedOrReturn { uCont ->
                    val cont = ContinuationSupport.getOrCreateContinuation(uCont.intercepted())
                    try {
                        // continuation is set before the waiter is placed in the cell, because
                        // resumeClosed reads this field and requires it to be non-null.
                        continuation = cont
                        val waitResult = channel.updateCellReceive(segment, index, curPubIdx, this)
                        if (waitResult === ChannelConstants.SUSPEND) {
                            // Suspended: registers the cell with the continuation so that
                            // cancellation can clear it.
                            invokeOnCancellation(segment, index)
                        } else if (waitResult === ChannelConstants.FAILED) {
                            if (curPubIdx < channel.sendersCount()) {
                                segment.clearPrevious()
                            }
                            // Mirrors the outer loop but always passes the waiter. Each pass ends
                            // by suspending, by resuming with true and an element, or by resuming
                            // closed.
                            var retrySegment =
                                BufferedChannel.receiveSegmentUpdater.get(channel) as ChannelSegment
                            while (true) {
                                if (channel.isClosedForReceiving()) {
                                    resumeClosed(this@ChannelIteratorImpl)
                                    break
                                }
                                val nextIdx =
                                    BufferedChannel.receiversUpdater.getAndIncrement(channel)
                                val nextId = nextIdx / ChannelConstants.SEGMENT_SIZE
                                val nextIndex = (nextIdx % ChannelConstants.SEGMENT_SIZE).toInt()
                                if (retrySegment.id != nextId) {
                                    val newSegment = channel.findReceiveSegment(nextId, retrySegment)
                                    if (newSegment == null) {
                                        continue
                                    }
                                    retrySegment = newSegment
                                }
                                val retryResult = channel.updateCellReceive(retrySegment, nextIndex, nextIdx, this)
                                if (retryResult === ChannelConstants.SUSPEND) {
                                    invokeOnCancellation(retrySegment, nextIndex)
                                    break
                                }
                                if (retryResult === ChannelConstants.FAILED) {
                                    if (nextIdx < channel.sendersCount()) {
                                        retrySegment.clearPrevious()
                                    }
                                    continue
                                }
                                if (retryResult === ChannelConstants.SUSPEND_NO_WAITER) {
                                    // A waiter was passed, so the channel must not answer with
                                    // SUSPEND_NO_WAITER here.
                                    throw IllegalStateException("unexpected")
                                }
                                retrySegment.clearPrevious()
                                state = retryResult
                                continuation = null
                                cont.resume(true, null)
                                break
                            }
                        } else {
                            segment.clearPrevious()
                            state = waitResult
                            continuation = null
                            cont.resume(true, null)
                        }
                    } catch (e: Throwable) {
                        // The claimed continuation is released before rethrowing, so it is not
                        // left holding this call.
                        cont.releaseClaimed()
                        throw e
                    }
                    cont.getResult()
                }
            } else {
                // An element was already present: it is kept in state and true is returned without
                // suspending.
                segment.clearPrevious()
                state = updateResult
                return true
            }
        }
        // Closed with no cause gives false; closed with a cause throws that cause.
        state = ChannelConstants.CHANNEL_CLOSED
        val cause = channel.closeCause()
        return if (cause == null) false else throw cause
    }

    /**
     * Resetting to NO_RECEIVE_RESULT makes a second next without hasNext fail the check. A closed
     * state is turned into the channel's receive exception.
     */
    fun next(): Any? {
        val result = state
        check(result !== ChannelConstants.NO_RECEIVE_RESULT) { "`hasNext()` has not been invoked" }
        state = ChannelConstants.NO_RECEIVE_RESULT
        if (result !== ChannelConstants.CHANNEL_CLOSED) {
            return result
        } else {
            throw channel.receiveException()
        }
    }

    /**
     * Does nothing when no continuation is stored.
     */
    override fun invokeOnCancellation(segment: LinkedSegment<*>, index: Int) {
        continuation?.registerCancellation(segment, index)
    }

    companion object {
        @JvmStatic
        fun resumeClosed(iterator: ChannelIteratorImpl) {
            val cont = iterator.continuation!!
            iterator.continuation = null
            iterator.state = ChannelConstants.CHANNEL_CLOSED
            val cause = iterator.channel.closeCause()
            if (cause == null) {
                cont.resumeWith(Result.success(false))
            } else {
                cont.resumeWith(Result.failure(cause))
            }
        }
    }
}
