package storage

import app.AppContext

/** The app's key-value store under the name the custom DNS screen uses. */
object Preferences {
    @JvmStatic
    fun getInstance() = AppContext.prefs()
}
