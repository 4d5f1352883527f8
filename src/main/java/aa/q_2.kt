package aa

/** Kotlin's Lazy under a renamed name: hands on to kotlin.lazy. */
class q_2<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
