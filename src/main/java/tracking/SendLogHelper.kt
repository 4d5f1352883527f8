package tracking

import androidx.room.util.performBlocking
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

/** The tracking-log queue's updates: a row is [PENDING] until a run claims it as [SENDING]. */
object SendLogHelper {
    const val PENDING = 0
    const val SENDING = 1

    /** When the next pending row falls due, or null when none waits. */
    fun nextPendingAt(dao: TrackingLogDao): Long? = performBlocking(dao.database, true, false) { connection ->
        connection.prepare("SELECT MIN(next_retry_at) FROM tracking_logs WHERE status = ?").use {
            it.bindInt(1, PENDING)
            if (it.step() && !it.isNull(0)) it.getLong(0) else null
        }
    }

    /** Claims the pending rows of [ids] for this run; returns how many it claimed. */
    fun markSending(dao: TrackingLogDao, ids: List<Long>): Int = performBlocking(dao.database, false, true) { connection ->
        update(connection, "UPDATE tracking_logs SET status = ? WHERE status = ? AND id IN (${marks(ids)})", listOf(SENDING, PENDING) + ids)
    }

    /** Gives the rows of [ids] back to the queue, due at [at], with one more retry counted. */
    fun scheduleRetry(dao: TrackingLogDao, ids: List<Long>, at: Long) = performBlocking(dao.database, false, true) { connection ->
        update(connection, "UPDATE tracking_logs SET status = ?, retry_count = retry_count + 1, next_retry_at = ? WHERE id IN (${marks(ids)})", listOf(PENDING, at) + ids)
    }

    /** One "?" per id. */
    fun marks(ids: List<Long>) = ids.joinToString(",") { "?" }

    /** Runs [sql] with [args] bound in order; returns the rows it changed. */
    fun update(connection: SQLiteConnection, sql: String, args: List<Number>): Int {
        connection.prepare(sql).use { statement ->
            args.forEachIndexed { i, v -> statement.bindLong(i + 1, v.toLong()) }
            statement.step()
        }
        return getTotalChangedRows(connection)
    }
}
