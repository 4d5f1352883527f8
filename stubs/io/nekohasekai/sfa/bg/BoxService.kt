// Stand-in for the VPN service layer (io.nekohasekai.sfa.bg): the VpnService that runs the core on
// the config the app wrote (filesDir/configs/config.json), the status/alert feed the service
// connection listens to, and the service's notification with its traffic counters.
package io.nekohasekai.sfa.bg

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.tasks.TaskDispatcher
import com.pack.deeply.words.R
import app.AppContext
import app.pages.ServerState
import io.nekohasekai.libbox.BoxInstance
import io.nekohasekai.sfa.constant.Alert
import io.nekohasekai.sfa.constant.Status
import java.io.File

class BoxService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = this
        startForeground(1, ServiceNotification.builder.build())
        if (box == null) startBox()
        return START_NOT_STICKY
    }

    private fun startBox() {
        setStatus(Status.Starting)
        val file = File(filesDir, "configs/config.json")
        try {
            val instance = BoxInstance(file.readText(), ServerState.proxyPort)
            instance.start()
            box = instance
            ServerState.proxyPort = instance.port
            setStatus(Status.Started)
        } catch (e: Exception) {
            setStatus(Status.Stopped)
            callbacks.toList().forEach { it.onServiceAlert(Alert.StartService, e.message) }
            stopSelf()
        }
    }

    override fun onDestroy() {
        stopBox()
        super.onDestroy()
    }

    companion object {
        @Volatile var status = Status.Stopped
            private set
        private var box: BoxInstance? = null
        private var running: BoxService? = null
        internal val callbacks = ArrayList<ServiceConnection.Callback>()

        private fun setStatus(s: Status) {
            status = s
            callbacks.toList().forEach { it.onServiceStatusChanged(s) }
        }

        fun start() {
            val ctx = AppContext.app()
            ContextCompat.startForegroundService(ctx, Intent(ctx, BoxService::class.java))
        }

        fun stop() {
            val service = running
            stopBox()
            service?.stopSelf()
        }

        private fun stopBox() {
            val instance = box ?: return
            setStatus(Status.Stopping)
            instance.close()
            box = null
            running = null
            setStatus(Status.Stopped)
        }
    }
}

/** Traffic counters shown in the notification, the service's notification and the notification permission check. */
object ServiceNotification {
    @JvmField var upload = 0L
    @JvmField var download = 0L

    /** The running service's notification, built on first use. */
    val builder by lazy { TaskDispatcher(this, 24)() as NotificationCompat.Builder }

    /** The ongoing notification of the running tunnel, on its own quiet channel. */
    @JvmStatic
    fun createNotification(notification: ServiceNotification): NotificationCompat.Builder {
        val ctx = AppContext.app()
        if (Build.VERSION.SDK_INT >= 26) ctx.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel("service", ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        return NotificationCompat.Builder(ctx, "service").setSmallIcon(R.drawable.icon_logo)
            .setContentTitle(ctx.getString(R.string.app_name)).setOngoing(true)
    }

    fun checkPermission(): Boolean = Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(
        AppContext.app(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}

/** Connects an activity to the service's status and alerts. */
class ServiceConnection(private val context: Context, private val callback: Callback) {
    interface Callback {
        fun onServiceStatusChanged(status: Status) {}
        fun onServiceAlert(type: Alert, message: String?) {}
    }

    /** Attaches (again); the current status follows on the main looper, as a service binding's would. */
    fun reconnect() {
        disconnect()
        BoxService.callbacks.add(callback)
        android.os.Handler(android.os.Looper.getMainLooper()).post { callback.onServiceStatusChanged(BoxService.status) }
    }

    fun disconnect() {
        BoxService.callbacks.remove(callback)
    }
}
