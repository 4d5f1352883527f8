package com.inmobi.media

import androidx.sqlite.SQLiteConnection
import com.pack.deeply.words.firebase.db.TrackingLogEntity
import tracking.SendLogHelper

/**
 * Tracking-log queries at time [at], by kind: 1 gives rows a stopped run left claimed back to the
 * queue, due at [at]; 2 reads up to [BATCH] pending rows due at [at] and not expired, highest
 * priority and oldest first.
 */
class Kp(private val at: Long, private val kind: Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? = when (kind) {
        1 -> SendLogHelper.update(
            connection, "UPDATE tracking_logs SET status = ?, next_retry_at = ? WHERE status = ?",
            listOf(SendLogHelper.PENDING, at, SendLogHelper.SENDING)
        )
        else -> connection.prepare(
            "SELECT id, log_content, created_at, event_key, priority, retry_count, next_retry_at, expire_at, status FROM tracking_logs " +
                "WHERE status = ? AND next_retry_at <= ? AND expire_at > ? ORDER BY priority DESC, created_at ASC LIMIT ?"
        ).use {
            it.bindInt(1, SendLogHelper.PENDING)
            it.bindLong(2, at)
            it.bindLong(3, at)
            it.bindInt(4, BATCH)
            val rows = ArrayList<TrackingLogEntity>()
            while (it.step()) rows += TrackingLogEntity(
                it.getLong(0), it.getText(1), it.getLong(2), it.getText(3), it.getInt(4),
                it.getInt(5), it.getLong(6), it.getLong(7), it.getInt(8)
            )
            rows
        }
    }

    companion object {
        const val BATCH = 50
    }
}
