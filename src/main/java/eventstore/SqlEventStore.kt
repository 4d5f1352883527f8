package eventstore

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.DropReason
import queries.QueryStep
import support.RowMapper
import transport.EventContext
import transport.TransportEvent

/**
 * The event store of the transport runtime (datatransport's SQLiteEventStore): queued events,
 * drop counts per log source, the last metrics upload time and the known transport contexts.
 */
class SqlEventStore(val context: Context, @JvmField val clock: Clock, @JvmField val config: Config, name: String? = "event_store.db") :
    SQLiteOpenHelper(context, name, null, 1) {
    fun interface Clock { fun getTime(): Long }

    /** [maxAge] in ms after which a queued event expires. */
    class Config(@JvmField val maxAge: Long)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE transport_contexts (backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras BLOB)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.getTime()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun getDatabase(): SQLiteDatabase = writableDatabase

    /** Adds [count] drops of a log source for a reason to its running count. */
    fun recordDropped(count: Long, reason: DropReason, logSource: String) {
        val db = getDatabase()
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf(logSource, reason.number))
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf(count, logSource, reason.number))
    }

    /** Queues [event] for upload and records its context if it is new. */
    fun persist(context: EventContext, event: TransportEvent) {
        val db = getDatabase()
        db.execSQL("INSERT INTO transport_contexts SELECT ?, ?, ? WHERE NOT EXISTS (SELECT 1 FROM transport_contexts WHERE backend_name = ? AND priority = ?)",
            arrayOf(context.backendName, context.priority, context.extras, context.backendName, context.priority))
        db.execSQL("INSERT INTO events (transport_name, timestamp_ms, payload) VALUES (?, ?, ?)", arrayOf(event.transportName, event.eventMillis, event.payload))
    }

    /** Runs a query step in one transaction and returns its result. */
    fun runQuery(step: QueryStep): Any? {
        val db = getDatabase()
        db.beginTransaction()
        try {
            return step.apply(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /** Maps the cursor's rows and closes it. */
        @JvmStatic
        fun readCursor(cursor: Cursor, mapper: RowMapper): Any? = cursor.use { mapper.apply(it) }
    }
}
