/*
 * Handles the end of a VIP membership during a connection. startVipWatch launches a countdown
 * coroutine in a shared scope, and notifyConnectionLost stops the box service, cancels both jobs
 * and, when notification permission is granted, posts a tap-to-reconnect alert. vipJob,
 * reconnectJob and lastStartTime are shared with VipExpirationJob, which reads lastStartTime when
 * it starts and may replace reconnectJob.
 */
package app.background

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.b_2
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pack.deeply.words.R
import app.AppContext
import app.pages.AppSettings
import app.pages.NotificationChannels
import com.pack.deeply.words.pages.activity.LaunchActivity
import compat.ChannelCompat
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.bg.ServiceNotification
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

object DisconnectHelper {

    /**
     * With the 5 s reconnectDelay, ten rounds give the ad retry loop in VipExpirationJob about 50
     * s before it notifies anyway.
     */
    val retryCount = 10
    val checkInterval by lazy { 5.seconds.inWholeMilliseconds }
    val reconnectDelay by lazy { 5.seconds.inWholeMilliseconds }
    val unusedTimeout by lazy { 30.minutes.inWholeMilliseconds }
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and uncaught errors are
     * only printed.
     */
    val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, t -> t.printStackTrace() })
    var vipJob: Job? = null
    var reconnectJob: Job? = null
    /**
     * Milliseconds of membership left when the watch started; reset to 0 whenever the connection
     * is dropped.
     */
    var lastStartTime = 0L

    /** Watches a VIP connection: waits out the membership left, then checks the expiry. */
    fun startVipWatch() {
        // Uses the NTP-corrected clock: an expiration 10 minutes ahead gives 600000 ms, while an
        // absent or past value returns here without starting a watch.
        val remainingMs = AppContext.prefs().getLong("vip_expiration_time", 0L) - (System.currentTimeMillis() + AppSettings.ntpOffsetMs)
        if (remainingMs <= 0) return
        // Cancelling first keeps a single watcher running, and lastStartTime is set before launch
        // because VipExpirationJob copies it when it starts.
        vipJob?.cancel()
        lastStartTime = remainingMs
        vipJob = scope.launch {
            VipExpirationJob()
            VipExpirationChecker.checkVipExpiration()
        }
    }

    /**
     * Both branches tear down the same state; only the branch with permission also posts the
     * alert.
     */
    fun notifyConnectionLost() {
        if (ServiceNotification.checkPermission()) {
            BoxService.stop()
            vipJob?.cancel()
            lastStartTime = 0
            reconnectJob?.cancel()

            val notificationId = 41001
            val context = b_2.w()
            val appCtx = context.applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm =
                    appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // On API 26+ a notification needs an existing channel, so one is created only when
                // the lookup finds none.
                if (NotificationChannels.findChannel(nm) == null) {
                    ChannelCompat.beforeCreateChannel()
                    val channel = NotificationChannels.createChannel().apply {
                        NotificationChannels.configureChannel(this)
                    }
                    nm.createNotificationChannel(channel)
                }
            }
            val intent = Intent(appCtx, LaunchActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
                putExtra("restart_connect", true)
            }

            // Using the notification id as the request code with FLAG_UPDATE_CURRENT makes a
            // repeated alert reuse and refresh the same PendingIntent; Android 12 and later
            // require a mutability flag.
            val pendingAction = PendingIntent.getActivity(
                appCtx,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notification = NotificationCompat
                .Builder(appCtx, "disconnect_alerts")
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(context.getString(R.string.connection_lost))
                .setContentText(context.getString(R.string.tap_to_reconnect)).setAutoCancel(true)
                .setContentIntent(pendingAction)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            val manager = NotificationManagerCompat.from(appCtx)
            manager.notify(notificationId, notification)
        } else {
            BoxService.stop()
            vipJob?.cancel()
            lastStartTime = 0
            reconnectJob?.cancel()
        }
    }
}
