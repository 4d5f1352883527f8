package pa

/** Kotlin's ReadOnlyProperty under its renamed name. */
typealias c_2<T, V> = kotlin.properties.ReadOnlyProperty<T, V>
