package support

import android.database.Cursor
import android.database.DatabaseUtils
import eventstore.SqlEventStore
import metrics.DropReason
import metrics.SourceDrops
import reportbuilder.ReportBuilder

/**
 * Maps a cursor's rows (the store's cursor lambdas). Kind 6 reads (log_source, reason, count)
 * drop rows into [map] and fills [builder] into the metrics report since the last upload.
 */
class RowMapper(
    val store: SqlEventStore,
    val map: HashMap<String, MutableList<Pair<DropReason, Long>>>,
    val builder: ReportBuilder,
    val kind: Int,
) {
    fun apply(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            map.getOrPut(cursor.getString(0)) { ArrayList() }.add(DropReason.of(cursor.getInt(1)) to cursor.getLong(2))
        }
        val db = store.getDatabase()
        map.forEach { (source, drops) -> builder.entries!!.add(SourceDrops(source, drops)) }
        builder.period = longArrayOf(DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null), store.clock.getTime())
        builder.totals = DatabaseUtils.longForQuery(db, "PRAGMA page_count", null) * DatabaseUtils.longForQuery(db, "PRAGMA page_size", null)
        builder.namespace = store.context.packageName
        return builder.build()
    }
}
