package app.storage

import app.AppContext

/** The key-value store, reached lazily. */
object StorageHolder {
    @JvmField
    val lazyStore = lazy { AppContext.prefs() }
}
