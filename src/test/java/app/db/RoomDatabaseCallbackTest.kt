/*
 * Writes each database file by hand with raw SQLiteDatabase DDL and only then lets Room open it
 * and run a count query, so the schema check meets tables Room did not create. Matching DDL must
 * give a count of 0. Each altered DDL must make the open fail, with a message that names the
 * entity class and carries both Expected and Found.
 */
package app.db

import androidx.room.util.performBlocking
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pack.deeply.words.db.AppInfoDatabase
import com.pack.deeply.words.firebase.db.TrackingDatabase
import com.pack.deeply.words.room.AppDatabase
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Room opens a pre-filled database of each of the three through RoomDatabaseCallback, which checks its schema. */
@RunWith(RobolectricTestRunner::class)
class RoomDatabaseCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One worker thread for queries, because Room rejects queries on the main thread unless
     * allowed and Robolectric runs the test body on it.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** Makes [name] with [ddl], opens it as [type] and counts [table]'s rows. */
    private fun open(type: Class<out RoomDatabase>, name: String, table: String, vararg ddl: String): Result<Long> {
        // Creates the databases folder first, since openOrCreateDatabase does not make missing
        // parent directories. The raw handle is closed before Room opens the same file.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null)
            .use { d -> ddl.forEach { d.execSQL(it) } }
        // Room opens the file on its first use, so the schema check runs during the count query on
        // the io thread.
        val db = Room.databaseBuilder(app, type, name).build()
        // runCatching keeps an open failure as a Result instead of failing the test here.
        // Future.get wraps that failure in an ExecutionException, which the mismatch checks unwrap
        // through cause.
        return runCatching {
            io.submit(Callable { performBlocking(db, true, false) { c -> c.prepare("SELECT count(*) FROM $table").use { it.step(); it.getLong(0) } } }).get()
        }.also { db.close() }
    }

    @Test
    fun aMatchingSchemaOpensAndAMismatchingOneIsReported() {
        val appinfo = "CREATE TABLE `appinfo` (`name` TEXT NOT NULL, `packageName` TEXT NOT NULL, `isSystemApp` INTEGER NOT NULL, `isProxy` INTEGER NOT NULL, PRIMARY KEY(`packageName`))"
        val logs = "CREATE TABLE `tracking_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log_content` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `event_key` TEXT NOT NULL, `priority` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `next_retry_at` INTEGER NOT NULL, `expire_at` INTEGER NOT NULL, `status` INTEGER NOT NULL)"
        val logIndex1 = "CREATE INDEX `index_tracking_logs_event_key_created_at` ON `tracking_logs` (`event_key`, `created_at`)"
        val logIndex2 = "CREATE INDEX `index_tracking_logs_status_next_retry_at_priority_created_at` ON `tracking_logs` (`status`, `next_retry_at`, `priority`, `created_at`)"
        val reports = "CREATE TABLE `connectivity_reports` (`batchId` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`batchId`))"
        val reportIndex = "CREATE INDEX `index_connectivity_reports_createdAt` ON `connectivity_reports` (`createdAt`)"

        // Fresh tables with matching DDL hold zero rows; getOrThrow rethrows if the schema check
        // rejected the file.
        assertEquals(0L, open(AppInfoDatabase::class.java, "a1.db", "appinfo", appinfo).getOrThrow())
        assertEquals(0L, open(TrackingDatabase::class.java, "t1.db", "tracking_logs", logs, logIndex1, logIndex2).getOrThrow())
        assertEquals(0L, open(AppDatabase::class.java, "r1.db", "connectivity_reports", reports, reportIndex).getOrThrow())

        // A missing index would be made by createAllTables first, so these differ in a column or an index's order.
        val wrong = listOf(
            open(AppInfoDatabase::class.java, "a2.db", "appinfo", appinfo.replace(", `isProxy` INTEGER NOT NULL", "")),
            open(TrackingDatabase::class.java, "t2.db", "tracking_logs", logs, logIndex1.replace("(`event_key`, `created_at`)", "(`created_at`, `event_key`)"), logIndex2),
            open(AppDatabase::class.java, "r2.db", "connectivity_reports", reports.replace("`createdAt` INTEGER NOT NULL", "`createdAt` INTEGER"), reportIndex)
        )
        // Pairs each failed open with the entity class name its message must contain, in the same
        // order as wrong.
        for ((result, entity) in wrong.zip(listOf("bean.AppInfo", "firebase.db.TrackingLogEntity", "room.ConnectivityReportEntity"))) {
            // Takes the wrapped cause first. If the open succeeded there is no exception, so the
            // message becomes the Success text and the assertion fails while showing it.
            val message = (result.exceptionOrNull()?.cause ?: result.exceptionOrNull())?.message ?: "opened: $result"
            assertTrue(message, message.contains("invalid schema") && message.contains(entity) && message.contains("Expected") && message.contains("Found"))
        }
    }
}
