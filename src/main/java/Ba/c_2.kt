package Ba

/** kotlinx.coroutines' CoroutineScope under its renamed name. */
typealias c_2 = kotlinx.coroutines.CoroutineScope
