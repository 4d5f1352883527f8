/*
 * Collects device and permission details and reads network time over SNTP. fetchNtpTime tries the
 * servers from AppSettings.ntpServers, given the built-in list, in order and stores the first
 * answer in preferences. queryNtpServer does one UDP exchange and turns the reply into epoch
 * milliseconds. The notification helpers combine the runtime permission, the rationale flag and a
 * stored "isRequestedPostPermission" flag into a state code.
 */
package app.background

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.pages.AppSettings
import app.activity.actions.ResultCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.AppContext
import com.pack.deeply.words.base.BaseActivity
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException

object DeviceInfo {

    var enabled = false

    private val ntpServers = arrayOf("time.google.com", "time.windows.com", "time.cloudflare.com", "pool.ntp.org")

    @JvmStatic
    fun fetchNtpTime(): Long? {
        // Any exception from one server is swallowed and the next is tried. Null comes back only
        // after every server threw or returned null.
        for (server in AppSettings.ntpServers(ntpServers)) {
            try {
                val time = queryNtpServer(server)
                if (time != null) {
                    AppContext.prefs().putLong("ntp_time", time)
                    // The stored offset comes from AppSettings.ntpTimeMs, not from time.
                    AppContext.prefs().putLong("ntp_offset_ms", AppSettings.ntpTimeMs - System.currentTimeMillis())
                    return time
                }
            } catch (_: Exception) {
            }
        }
        return null
    }


    @Throws(IOException::class)
    fun queryNtpServer(server: String): Long? {
        var socket: DatagramSocket? = null
        try {
            socket = DatagramSocket()
            // A two-second receive timeout bounds the wait on each server.
            socket.soTimeout = 2000

            val host = InetAddress.getByName(server)
            // SNTP client request (version 3, mode 3)
            val buf = ByteArray(48).apply { this[0] = 0x1B.toByte() }
            socket.send(DatagramPacket(buf, buf.size, host, 123))

            // The reply overwrites the same 48-byte buffer that carried the request.
            socket.receive(DatagramPacket(buf, buf.size))

            // transmit timestamp: seconds and fraction since 1900
            var secs = 0L
            for (i in 40..43) {
                // Masking with 0xFF keeps bytes above 0x7F from sign-extending into the higher
                // bits.
                secs = secs shl 8 or (buf[i].toLong() and 0xFF)
            }
            var frac = 0L
            for (i in 44..47) {
                frac = frac shl 8 or (buf[i].toLong() and 0xFF)
            }
            // 2208988800 is the number of seconds from 1900 to the Unix epoch. The fraction counts
            // units of 1/2^32 second, so 0x80000000 becomes 500 ms.
            val ntpTime = (secs - 2208988800L) * 1000L + (frac * 1000L / 0x100000000L)
            return ntpTime
        } catch (_: SocketTimeoutException) {
            // Only a timeout gives null. Other I/O errors propagate to the caller.
            return null
        } finally {
            socket?.close()
        }
    }


    fun getStoredValue(): String{
        // Returns AppSettings.routingMode only when RegionGate.isSanctionedRegion() holds,
        // otherwise an empty string.
        if (RegionGate.isSanctionedRegion()){
            return AppSettings.routingMode
        }
        return ""
    }


    fun getSupportedAbis(): String {
        return android.os.Build.SUPPORTED_ABIS
            .filter { it.isNotBlank() }
            .joinToString(",")
    }

    fun hasNotificationPermission(context: Context): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API level 33 (TIRAMISU), so older
        // versions count as granted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    fun notificationPermissionState(activity: BaseActivity<*>): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            val applicationContext = activity.applicationContext!!

            val arePermissionsEnable = hasNotificationPermission(applicationContext)

            val showRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

            val isRequestedPostPermission = AppContext.prefs().getBoolean("isRequestedPostPermission", false)

            // If not granted, the result is 2 when a rationale should be shown, else 3 when the
            // stored flag says it was requested before, else 1. It is 0 when granted or below
            // TIRAMISU.
            if (!arePermissionsEnable) {

                if (showRequestPermissionRationale) return 2

                if (!showRequestPermissionRationale && isRequestedPostPermission) return 3

                if (!showRequestPermissionRationale && !isRequestedPostPermission) return 1

            }
            return 0
        }
        return 0
    }
}

/** The NTP time, fetched on the IO dispatcher (ResultCoroutine); null when every server failed. */
@Suppress("UNCHECKED_CAST")
suspend fun fetchNtpTime(): Long? =
    withContext(Dispatchers.IO, ResultCoroutine(2, null) as suspend CoroutineScope.() -> Long?)
