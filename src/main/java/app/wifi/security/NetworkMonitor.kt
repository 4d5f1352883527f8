package app.wifi.security

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import app.AppContext

/**
 * Holder of the network watch: MainActivity registers [networkCallback] and posts a
 * [WifiSecurityChecker]; a check that sees a changed transport or Wi-Fi security reports it to
 * [listener], which by default runs MainActivity's [callback].
 */
object NetworkMonitor {
    val context: Context get() = AppContext.app()

    val connectivityManager: ConnectivityManager?
        get() = context.getSystemService(ConnectivityManager::class.java)

    val networkCallback: ConnectivityManager.NetworkCallback by lazy { NetworkChangeCallback() }

    val handler = Handler(Looper.getMainLooper())

    var pendingCheck: Runnable? = null

    var callback: (() -> Unit)? = null

    var listener: ((TransportType, WifiSecurityInfo?) -> Unit)? = { _, _ -> callback?.invoke() }

    var lastTransportType: TransportType? = null

    var lastSecurityInfo: WifiSecurityInfo? = null
}

/** Transport of the active network. */
enum class TransportType { WIFI, CELLULAR, OTHER }

/** Security of the connected Wi-Fi. */
enum class SecurityLevel { OPEN, SECURE, UNKNOWN }
