package state

import app.pages.AppSettings

/** The server-time offset found by the last NTP query. */
object ServerClock {
    fun offset(): Long = AppSettings.ntpOffsetMs
}
