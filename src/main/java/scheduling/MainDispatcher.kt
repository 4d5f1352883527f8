package scheduling

/** kotlinx.coroutines' main-thread dispatcher under its renamed name. */
typealias MainDispatcher = kotlinx.coroutines.MainCoroutineDispatcher
