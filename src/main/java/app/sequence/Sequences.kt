/*
 * Provides lazy sequence pieces. CountLimitedSequence acts as a take (mode 1) or a drop (mode 0)
 * and folds further drop and take calls into new bounds over the same base sequence, and
 * DropTakeIterator walks a SubSequence window by skipping to its start and stopping at its end.
 * FilteredSequence and FlatteningSequence compute one element ahead inside their iterators, and
 * EmptySequence ends any narrowing that leaves nothing.
 */
package app.sequence

/** A sequence that narrows its own range on drop and take. */
interface DropTakeSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
    fun take(n: Int): Sequence<T>
}

/** The shared empty sequence. */
object EmptySequence : Sequence<Nothing>, DropTakeSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()
    override fun drop(n: Int) = EmptySequence
    override fun take(n: Int) = EmptySequence
}

/** Mode 1 yields the first [count] elements of [sequence]; mode 0 all but the first [count]. */
class CountLimitedSequence<T>(val sequence: Sequence<T>, val count: Int, val mode: Int) : DropTakeSequence<T> {
    /**
     * Dropping 2 from a take-5 gives indices 2 until 5, dropping 5 or more gives EmptySequence,
     * and dropping 2 after a drop-3 becomes a single drop-5.
     */
    override fun drop(n: Int): Sequence<T> =
        if (mode == 1) (if (n >= count) EmptySequence else SubSequence(sequence, n, count))
        else CountLimitedSequence(sequence, count + n, 0)

    /**
     * Taking 8 of a take-5 keeps this, taking 3 of it gives a take-3, and taking 4 after a drop-3
     * covers indices 3 until 7.
     */
    override fun take(n: Int): Sequence<T> =
        if (mode == 1) (if (n >= count) this else CountLimitedSequence(sequence, n, 1))
        else SubSequence(sequence, count, count + n)

    override fun iterator(): Iterator<T> =
        if (mode == 1) DropTakeIterator(SubSequence(sequence, 0, count)) else DropTakeIterator(SubSequence(sequence, count, Int.MAX_VALUE))
}

/** Iterates [sub].sequence from startIndex up to (not including) endIndex. */
class DropTakeIterator<T>(val sub: SubSequence<T>) : Iterator<T> {
    private val iterator = sub.sequence.iterator()
    private var position = 0

    private fun skip() {
        while (position < sub.startIndex && iterator.hasNext()) { iterator.next(); position++ }
    }

    /**
     * Skipping here means elements before startIndex are consumed on the first hasNext or next
     * call and are never returned.
     */
    override fun hasNext(): Boolean { skip(); return position < sub.endIndex && iterator.hasNext() }

    override fun next(): T {
        skip()
        // position counts the elements already consumed, so reaching endIndex ends the window even
        // when the source has more.
        if (position >= sub.endIndex) throw NoSuchElementException()
        position++
        return iterator.next()
    }
}

/** Keeps the elements whose [predicate] result equals [sendWhen]. */
class FilteredSequence<T>(val sequence: Sequence<T>, val sendWhen: Boolean, val predicate: (T) -> Boolean) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val source = sequence.iterator()
        // A value of -1 means not yet computed, 1 means nextItem holds a match, and 0 means the
        // source is exhausted.
        var nextState = -1
        var nextItem: T? = null

        private fun calcNext() {
            while (source.hasNext()) {
                val item = source.next()
                if (predicate(item) == sendWhen) { nextItem = item; nextState = 1; return }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean { if (nextState == -1) calcNext(); return nextState == 1 }

        @Suppress("UNCHECKED_CAST")
        override fun next(): T {
            if (nextState == -1) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            // Resetting to -1 makes the following call search again instead of returning the same
            // item.
            nextState = -1
            return nextItem as T
        }
    }
}

/** Maps each element lazily with [transformer]. */
class TransformingSequence<T, R>(val sequence: Sequence<T>, val transformer: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> = TransformingIterator(this)
}

/** Transforms each element and yields the elements of the [iterator] of each result in turn. */
class FlatteningSequence<T, R>(
    val sequence: Sequence<T>, val transformer: (T) -> R, val iterator: (R) -> Iterator<*>
) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = object : Iterator<Any?> {
        val source = sequence.iterator()
        var inner: Iterator<*>? = null

        private fun ensureInner(): Boolean {
            // Loops past empty inner iterators, so a result with no elements is skipped instead of
            // ending the sequence.
            while (inner?.hasNext() != true) {
                if (!source.hasNext()) return false
                inner = iterator(transformer(source.next()))
            }
            return true
        }

        override fun hasNext() = ensureInner()
        override fun next(): Any? { if (!ensureInner()) throw NoSuchElementException(); return inner!!.next() }
    }
}

object IteratorProviders {
    /** The iterator of a [Sequence] result. */
    @JvmField
    val sequenceIterator: (Any?) -> Iterator<*> = { (it as Sequence<*>).iterator() }
}
