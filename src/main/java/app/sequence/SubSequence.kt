/*
 * Exposes a window of endIndex - startIndex elements of sequence starting at startIndex, iterated
 * by DropTakeIterator. Chained drop and take only narrow the bounds instead of wrapping again.
 */
package app.sequence

public class SubSequence<T>(
        val sequence: Sequence<T>,
        val startIndex: Int,
        val endIndex: Int
) : Sequence<T>, DropTakeSequence<T> {

    init {
        if (startIndex < 0) throw IllegalArgumentException("startIndex should be non-negative, but is $startIndex")
        if (endIndex < 0) throw IllegalArgumentException("endIndex should be non-negative, but is $endIndex")
        if (endIndex < startIndex) throw IllegalArgumentException("endIndex should be not less than startIndex, but was $endIndex < $startIndex")
    }

    override fun drop(n: Int): Sequence<T> {
        // When n covers the whole window the result is empty: bounds 3..10 hold 7 elements, so
        // drop(7) returns EmptySequence and drop(2) gives 5..10.
        return if (n >= endIndex - startIndex) EmptySequence else SubSequence(sequence, startIndex + n, endIndex)
    }

    override fun take(n: Int): Sequence<T> {
        return if (n >= endIndex - startIndex) this else SubSequence(sequence, startIndex, startIndex + n)
    }

    override fun iterator(): Iterator<T> {
        return DropTakeIterator(this)
    }
}
