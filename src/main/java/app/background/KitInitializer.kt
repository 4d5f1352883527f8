package app.background

import app.pages.AppSettings

/** The startup kit's time source: NTP time once an offset is known. */
object KitInitializer {
    class Config(val ntpTimeMs: Long?)

    fun config(): Config =
        Config(AppSettings.ntpOffsetMs.takeIf { it != 0L }?.let { System.currentTimeMillis() + it })
}
