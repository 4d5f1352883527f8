package coroutine

import concurrent.LinkedSegment
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Something parked in a channel cell that can be told which cell to clean on cancellation. */
interface Waiter {
    fun invokeOnCancellation(segment: LinkedSegment<*>, index: Int)
}

/** A coroutine scope under its renamed name. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope

/**
 * A continuation that may be resumed before or after [getResult] decides to suspend; a resume
 * before gives the value at once, a resume after hands it to [delegate]. Only the first resume counts.
 */
class ReusableContinuation<T>(private val delegate: Continuation<T>) : Continuation<T> {
    override val context: CoroutineContext get() = delegate.context

    private val state = AtomicReference<Any?>(UNDECIDED)
    private var handle: DisposableHandle? = null

    fun resume(value: T, @Suppress("UNUSED_PARAMETER") onCancellation: ((Throwable) -> Unit)?) =
        resumeWith(Result.success(value))

    override fun resumeWith(result: Result<T>) {
        while (true) {
            val cur = state.get()
            if (cur === UNDECIDED) {
                if (state.compareAndSet(UNDECIDED, Box(result))) return
            } else if (cur === SUSPENDED) {
                if (state.compareAndSet(SUSPENDED, RESUMED)) {
                    releaseClaimed()
                    delegate.resumeWith(result)
                    return
                }
            } else return
        }
    }

    /** The value when already resumed, else the suspension marker. */
    fun getResult(): Any? {
        if (state.compareAndSet(UNDECIDED, SUSPENDED)) return COROUTINE_SUSPENDED
        val cur = state.get()
        if (cur is Box) {
            releaseClaimed()
            return cur.result.getOrThrow()
        }
        return COROUTINE_SUSPENDED
    }

    /** On cancellation of the waiting job, cleans the cell and resumes with the cancellation. */
    @OptIn(InternalCoroutinesApi::class)
    fun registerCancellation(segment: LinkedSegment<*>, index: Int) {
        handle = context[Job]?.invokeOnCompletion(onCancelling = true, invokeImmediately = true) { cause ->
            if (cause != null) {
                segment.cancelSlot(index, context)
                resumeWith(Result.failure(cause as? CancellationException ?: CancellationException(null, cause)))
            }
        }
    }

    /** Drops the cancellation handler. */
    fun releaseClaimed() {
        handle?.dispose()
        handle = null
    }

    private class Box(val result: Result<Any?>)

    private companion object {
        val UNDECIDED = Any()
        val SUSPENDED = Any()
        val RESUMED = Any()
    }
}

object ContinuationSupport {
    @JvmStatic
    fun <T> getOrCreateContinuation(cont: Continuation<T>): ReusableContinuation<T> = ReusableContinuation(cont)
}
