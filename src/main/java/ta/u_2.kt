package ta

/** Kotlin's KProperty under its renamed name. */
typealias u_2<V> = kotlin.reflect.KProperty<V>
