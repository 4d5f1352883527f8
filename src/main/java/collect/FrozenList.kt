package collect

import com.google.common.collect.ImmutableList

/** Guava's ImmutableList under the name the code uses. */
class FrozenList<E>(val list: ImmutableList<E>) : List<E> by list

/** Guava's ImmutableList.Builder. */
class ListBuilder<E> {
    private val builder = ImmutableList.builder<E>()

    fun add(element: E): ListBuilder<E> = apply { builder.add(element) }

    fun build() = FrozenList(builder.build())
}

/** Guava's ImmutableList.builder(). */
object ListSupport {
    @JvmStatic
    fun <E> builder() = ListBuilder<E>()
}
