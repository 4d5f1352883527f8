package app.pages

import io.nekohasekai.sfa.constant.Status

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

    /** The VPN service status as the service connection last reported it. */
    @JvmStatic
    var status: Status = Status.Stopped
        set(value) {
            field = value
            // A VIP connection is watched for its expiry from the moment it is up.
            if (value == Status.Started) app.background.DisconnectHelper.startVipWatch()
        }

    /** Set when a connection should be made again once the app is back in front: the notification's reconnect ([restartConnect]). */
    @JvmStatic
    var needReconnect: Boolean
        get() = restartConnect
        set(value) { restartConnect = value }

    /** The main screen's home tab; MainActivity sets it and hands it the service status. */
    @JvmStatic
    var homeFragment: app.billing3.HomeFragment? = null

    @JvmStatic
    fun isConnected(): Boolean = status == Status.Started

    /** The VPN is up, as the VIP-expiry checks and the trial countdown ask it. */
    @JvmStatic
    fun isEnabled(): Boolean = isConnected()

    /** The connected flag under the name the stop path clears. */
    @JvmStatic
    var active: Boolean
        get() = connected
        set(value) { connected = value }

    /** The service status under the name the ad-block click checks. */
    val serviceStatus: Status get() = status
}
