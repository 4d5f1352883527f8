package timesync

/** The clock synchronized with the server: [offsetMs] once [initialized], read under [LOCK]. */
object TimeSync {
    @JvmField
    val LOCK = Any()

    @JvmStatic
    var initialized = false

    @JvmStatic
    var offsetMs = 0L
}
