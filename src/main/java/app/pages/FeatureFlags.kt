package app.pages

/** Global runtime flags of the connection. */
object FeatureFlags {
    /** Set when the launch came from the "tap to reconnect" notification. */
    @JvmStatic
    var restartConnect = false

    /** Set while the VPN is connected (from the service status). */
    @JvmStatic
    var connected = false

    @JvmStatic
    fun isActive(): Boolean = connected
}
