package app.billing2

import app.wifi.security.LocaleResult

/** The exit IP's locale as last looked up; a tunnel change makes it stale. */
object LocaleManager {
    var current: LocaleResult? = null
    var stale = true

    /** Drops the looked-up locale so the next query fetches it again. */
    fun restartLocaleSync(now: Boolean) {
        current = null
        stale = true
    }
}
