package app.channels

import concurrent.StateMarker

/** Cell states and results of the segment channel. */
object ChannelConstants {
    const val SEGMENT_SIZE = 32

    @JvmField val NO_RECEIVE_RESULT = StateMarker("NO_RECEIVE_RESULT")
    @JvmField val CHANNEL_CLOSED = StateMarker("CHANNEL_CLOSED")
    @JvmField val SUSPEND = StateMarker("SUSPEND")
    @JvmField val SUSPEND_NO_WAITER = StateMarker("SUSPEND_NO_WAITER")
    @JvmField val FAILED = StateMarker("FAILED")
    @JvmField val BUFFERED = StateMarker("BUFFERED")
    @JvmField val DONE_RECEIVE = StateMarker("DONE_RCV")
    @JvmField val INTERRUPTED_SEND = StateMarker("INTERRUPTED_SEND")
    @JvmField val INTERRUPTED_RECEIVE = StateMarker("INTERRUPTED_RCV")
    @JvmField val RESUMING_SENDER = StateMarker("RESUMING_BY_EB")
    @JvmField val RESUMING_RECEIVER = StateMarker("RESUMING_BY_RCV")
}

/** A waiting sender parked while the buffer expands. */
class ClientProvider(@JvmField val waiter: coroutine.Waiter)

/** Sends one element, suspending as the channel needs. */
interface ElementSender {
    suspend fun send(element: Any?)
}

/** The outcome of a send: Unit, or a [SendFailure]. */
data class SendResult(val value: Any)

data class SendFailure(val cause: Throwable?)
