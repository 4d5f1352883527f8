/*
 * Supplies the high-importance notification channel for the connection-lost notice: findChannel
 * looks up an existing one by its id, createChannel builds a new one named from the
 * connection_lost string through b_2.w(), and configureChannel turns on vibration and the launcher
 * badge.
 */
package app.pages

import android.app.NotificationChannel
import android.app.NotificationManager
import com.pack.deeply.words.R
import android.support.v4.media.session.b_2

/** The "disconnect_alerts" channel of the connection-lost notice. */
object NotificationChannels {
    const val DISCONNECT = "disconnect_alerts"

    fun findChannel(nm: NotificationManager): NotificationChannel? = nm.getNotificationChannel(DISCONNECT)

    fun createChannel(): NotificationChannel = NotificationChannel(
        DISCONNECT, b_2.w().getString(R.string.connection_lost), NotificationManager.IMPORTANCE_HIGH
    )

    fun configureChannel(channel: NotificationChannel) {
        channel.enableVibration(true)
        channel.setShowBadge(true)
    }
}
