package app.sequence

import app.activity.actions.ActionCallback

/** Returns a sequence containing only first [n] elements from the given sequence. */
public fun <T> Sequence<T>.take(n: Int): Sequence<T> {
    require(n >= 0) { "Requested element count $n is less than zero." }
    // Zero returns the shared empty sequence without creating an iterator on the source.
    if (n == 0) return EmptySequence
    // A DropTakeSequence narrows its own range, so chained take and drop calls don't stack
    // wrappers.
    return when (this) {
        is DropTakeSequence<T> -> this.take(n)
        else -> CountLimitedSequence(this, n, 1)
    }
}

/** Returns a sequence containing all elements except first [n] elements. */
public fun <T> Sequence<T>.drop(n: Int): Sequence<T> {
    require(n >= 0) { "Requested element count $n is less than zero." }
    // Dropping nothing returns the receiver itself, not a copy.
    if (n == 0) return this
    return when (this) {
        is DropTakeSequence<T> -> this.drop(n)
        else -> CountLimitedSequence(this, n, 0)
    }
}

public fun <T> Sequence<T>.toList(): List<T> {
    val iterator = this.iterator()
    // Empty and single-element sequences return without allocating an ArrayList.
    if (!iterator.hasNext()) return emptyList()
    val element = iterator.next()
    if (!iterator.hasNext()) return listOf(element)
    val list = ArrayList<T>()
    list.add(element)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}

public fun <T> Sequence<T>.toSet(): Set<T> {
    val iterator = this.iterator()
    if (!iterator.hasNext()) return emptySet()
    val element = iterator.next()
    if (!iterator.hasNext()) return setOf(element)
    // LinkedHashSet keeps first-seen order; a duplicate keeps the position of its first
    // occurrence.
    val set = LinkedHashSet<T>()
    set.add(element)
    while (iterator.hasNext()) {
        set.add(iterator.next())
    }
    return set
}

/** Wraps this sequence in a [FilteredSequence] with its match flag set to `true`. */
public fun <T> Sequence<T>.takeWhile(predicate: (T) -> Boolean): FilteredSequence<T> {
    return FilteredSequence(this, true, predicate)
}

/** Wraps this sequence in a [FilteredSequence] with its match flag set to `false`. */
public fun <T> Sequence<T>.dropWhile(predicate: (T) -> Boolean): FilteredSequence<T> {
    return FilteredSequence(this, false, predicate)
}

public fun <T> Sequence<T>.firstOrNull(): T? {
    // Each call starts a fresh iterator, so a sequence that can be iterated only once is consumed
    // here.
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    return iterator.next()
}

public fun <T, R> Sequence<T>.transformEach(transform: (T) -> R): FlatteningSequence<T, R> {
    return FlatteningSequence(this, transform, IteratorProviders.sequenceIterator)
}

/** Joins the elements with [separator]; bit 0x20 of [flags] drops [transform]. */
public fun <T> Sequence<T>.joinToString(
        separator: String,
        transform: ((Any?) -> CharSequence)?,
        flags: Int
): String {
    // With bit 0x20 set, elements are appended with a null transform.
    val elementTransform = if ((flags and 0x20) != 0) null else transform
    val builder = StringBuilder()
    builder.append("")
    var count = 0
    for (element in this) {
        // The separator goes before every element but the first, so three elements get two
        // separators.
        if (++count > 1) {
            builder.append(separator)
        }
        kotlin.text.n_2.a(builder, element, elementTransform)
    }
    builder.append("")
    return builder.toString()
}

public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    return TransformingSequence(this, transform)
}

@Suppress("UNCHECKED_CAST")
public fun <T, R : Any> Sequence<T>.mapNotNull(transform: (T) -> R?): FilteredSequence<R> {
    return map(transform).dropWhile(ActionCallback(28) as (R?) -> Boolean) as FilteredSequence<R>
}
