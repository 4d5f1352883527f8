package app.storage

import aa.q_2
import app.AppContext

/** The key-value store, reached lazily. */
object StorageHolder {
    @JvmField
    val lazyStore = q_2 { AppContext.prefs() }
}
