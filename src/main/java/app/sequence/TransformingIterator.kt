/*
 * Lazily applies the owning sequence's transformer to each element of a fresh source iterator.
 */
package app.sequence

public class TransformingIterator<T, R>(val mapping: TransformingSequence<T, R>) : Iterator<R> {

    val iterator: Iterator<T> = mapping.sequence.iterator()

    override fun hasNext() = iterator.hasNext()

    override fun next(): R {
        return mapping.transformer.invoke(iterator.next())
    }

}
