/*
 * Acts as the Room open delegate for three separate databases, with databaseId fixed by whichever
 * public constructor runs: 0 for AppInfoDatabase_Impl, 1 for TrackingDatabase_Impl and 2 for
 * AppDatabase_Impl. Each lifecycle override branches on that id. createAllTables builds the
 * database's one entity table, its indices and the room_master_table row. dropAllTables removes
 * the entity table. onOpen starts the invalidation tracker. onValidateSchema compares a hand-built
 * TableInfo with the one read from the connection. The identity hash passed to the base
 * constructor is the same value inserted into room_master_table, so a schema change means updating
 * the CREATE SQL, the expected TableInfo, the hashes and the version together.
 */
package app.db

import androidx.room.util.dropFtsSyncTriggers
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import com.pack.deeply.words.db.AppInfoDatabase_Impl
import com.pack.deeply.words.firebase.db.TrackingDatabase_Impl
import com.pack.deeply.words.room.AppDatabase_Impl
import schema.ColumnInfo
import schema.IndexInfo
import schema.TableInfo
import schemareader.StreamUtils
import sqlite.ActivityLogEntity
import sqlutil.SqlUtils
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * The constructor is private, so databaseId only ever takes 0, 1 or 2. Every override treats any
 * id other than 0 and 1 as the connectivity_reports database.
 */
class RoomDatabaseCallback private constructor(
    val databaseId: Int,
    val database: RoomDatabase,
    version: Int,
    identityHash: String,
    legacyHash: String
) : RoomOpenDelegate(version, identityHash, legacyHash) {

    /**
     * The !! throws NullPointerException when a null database is passed. This delegate declares
     * schema version 1.
     */
    constructor(database: AppInfoDatabase_Impl?) : this(
        0,
        database!!,
        1,
        "9986452d34991d5c6032c62a700e4f0e",
        "f3d2cc91f5e4c7898311bc7df90ba9a3"
    ) {
    }

    /**
     * The tracking database declares schema version 3, unlike the other two. The null argument
     * fails the same way through !!.
     */
    constructor(database: TrackingDatabase_Impl?) : this(
        1,
        database!!,
        3,
        "a7420b499af5addd99ed1551d6d9f6a7",
        "a4bf2e10ebdafd6c0b76bcf2f991643f"
    ) {
    }

    /**
     * The parameter is non-null here, so no !! check is needed. This database declares schema
     * version 1.
     */
    constructor(database: AppDatabase_Impl) : this(
        2, database,
        1,
        "7f172c6295d1003ced2a650d2fdc5f7d",
        "e5d4b3ed1f3515ef784eaa63e168d111"
    )


    /**
     * Every statement uses IF NOT EXISTS or INSERT OR REPLACE, so running this again on a database
     * that already has the tables changes nothing.
     */
    override fun createAllTables(connection: ActivityLogEntity) {

        if(databaseId == 0) {

            // packageName is the primary key, so two rows with the same package name conflict,
            // while duplicate display names are allowed.
            SqlUtils.execSql(
                "CREATE TABLE IF NOT EXISTS `appinfo` (`name` TEXT NOT NULL, `packageName` TEXT NOT NULL, `isSystemApp` INTEGER NOT NULL, `isProxy` INTEGER NOT NULL, PRIMARY KEY(`packageName`))",
                connection
            )
            SqlUtils.execSql(
                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                connection
            )
            // Row id 42 is overwritten on every run, which keeps exactly one identity-hash row.
            // The value equals the identityHash given to the constructor for id 0.
            SqlUtils.execSql(
                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9986452d34991d5c6032c62a700e4f0e')",
                connection
            )
        }else if(databaseId == 1){

            // AUTOINCREMENT makes SQLite assign ids that are never reused, even after rows are
            // deleted.
            SqlUtils.execSql("CREATE TABLE IF NOT EXISTS `tracking_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log_content` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `event_key` TEXT NOT NULL, `priority` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `next_retry_at` INTEGER NOT NULL, `expire_at` INTEGER NOT NULL, `status` INTEGER NOT NULL)", connection)
            SqlUtils.execSql("CREATE INDEX IF NOT EXISTS `index_tracking_logs_event_key_created_at` ON `tracking_logs` (`event_key`, `created_at`)", connection)
            // In this composite index status comes first. A lookup uses it fully only when it
            // constrains a leading prefix such as status, or status and next_retry_at.
            SqlUtils.execSql("CREATE INDEX IF NOT EXISTS `index_tracking_logs_status_next_retry_at_priority_created_at` ON `tracking_logs` (`status`, `next_retry_at`, `priority`, `created_at`)", connection)
            SqlUtils.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
            SqlUtils.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7420b499af5addd99ed1551d6d9f6a7')", connection)

        }else {

            // batchId is a plain primary key without AUTOINCREMENT, so the inserting code supplies
            // the value, and a repeated batchId conflicts.
            SqlUtils.execSql("CREATE TABLE IF NOT EXISTS `connectivity_reports` (`batchId` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`batchId`))", connection)
            SqlUtils.execSql("CREATE INDEX IF NOT EXISTS `index_connectivity_reports_createdAt` ON `connectivity_reports` (`createdAt`)", connection)
            SqlUtils.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
            SqlUtils.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f172c6295d1003ced2a650d2fdc5f7d')", connection)
        }

    }


    override fun onCreate(connection: ActivityLogEntity) {

    }

    /**
     * Only the entity table is dropped. room_master_table and the indices belonging to the dropped
     * table are not dropped by a separate statement.
     */
    override fun dropAllTables(connection: ActivityLogEntity) {

        if(databaseId == 0) {
            SqlUtils.execSql("DROP TABLE IF EXISTS `appinfo`", connection)
        }else if(databaseId == 1){
            SqlUtils.execSql("DROP TABLE IF EXISTS `tracking_logs`", connection)
        }else {
            SqlUtils.execSql("DROP TABLE IF EXISTS `connectivity_reports`", connection)
        }
    }


    override fun onOpen(connection: ActivityLogEntity) {

        // All three branches make the same call, so the tracker starts for whichever database this
        // delegate serves.
        if(databaseId == 0) {
            database.internalInitInvalidationTracker(connection)
        }else if(databaseId == 1){
            database.internalInitInvalidationTracker(connection)
        }else {
            database.internalInitInvalidationTracker(connection)
        }

    }

    override fun onPostMigrate(connection: ActivityLogEntity) {

    }

    public override fun onPreMigrate(connection: ActivityLogEntity) {
        // Removes FTS sync triggers before any migration steps run on this connection.
        dropFtsSyncTriggers(connection)
    }

    override fun onValidateSchema(connection: ActivityLogEntity): RoomOpenDelegate.ValidationResult {

        if(databaseId == 0) {

            // The expected columns must mirror the CREATE TABLE in createAllTables. The first
            // ColumnInfo argument is 1 only for packageName, the primary key in that statement,
            // and 0 for the rest.
            val _columnsTInrecord: MutableMap<String, ColumnInfo> = LinkedHashMap(4)
            _columnsTInrecord["name"] =
                ColumnInfo(0, "name", "TEXT", null, true, 1)
            _columnsTInrecord["packageName"] =
                ColumnInfo(1, "packageName", "TEXT", null, true, 1)
            _columnsTInrecord["isSystemApp"] =
                ColumnInfo(0, "isSystemApp", "INTEGER", null, true, 1)
            _columnsTInrecord["isProxy"] =
                ColumnInfo(0, "isProxy", "INTEGER", null, true, 1)
            // appinfo is created with no foreign keys and no indices, so both expected sets stay
            // empty, and any extra index in the real table makes validation fail.
            val _foreignKeysTInrecord: Set<Nothing> = LinkedHashSet(0)

            val _indicesTInrecord: MutableSet<IndexInfo> = LinkedHashSet(0)

            val _infoTInrecord = TableInfo(
                "appinfo",
                _columnsTInrecord,
                _foreignKeysTInrecord,
                _indicesTInrecord
            )

            val _existingTInrecord = StreamUtils.readTableInfo("appinfo", connection)

            // Any difference in a column, an index or a foreign key returns a failed result that
            // prints both descriptions. The early return skips the success result at the end.
            if (!_infoTInrecord.equals(_existingTInrecord)) {
                return RoomOpenDelegate.ValidationResult(
                    false,
                    "appinfo(com.pack.deeply.words.bean.AppInfo).\n Expected:\n" + _infoTInrecord + "\n Found:\n" + _existingTInrecord
                )
            }


        }else if(databaseId == 1){

            val _columnsTInrecord: MutableMap<String, ColumnInfo> = LinkedHashMap(9)
            // id carries 1 as its first argument, matching its PRIMARY KEY in the CREATE
            // statement. The other eight columns carry 0.
            _columnsTInrecord["id"] = ColumnInfo(1, "id", "INTEGER", null, true, 1)
            _columnsTInrecord["log_content"] =
                ColumnInfo(0, "log_content", "TEXT", null, true, 1)
            _columnsTInrecord["created_at"] =
                ColumnInfo(0, "created_at", "INTEGER", null, true, 1)
            _columnsTInrecord["event_key"] =
                ColumnInfo(0, "event_key", "TEXT", null, true, 1)
            _columnsTInrecord["priority"] = ColumnInfo(0, "priority", "INTEGER", null, true, 1)
            _columnsTInrecord["retry_count"] =
                ColumnInfo(0, "retry_count", "INTEGER", null, true, 1)
            _columnsTInrecord["next_retry_at"] =
                ColumnInfo(0, "next_retry_at", "INTEGER", null, true, 1)
            _columnsTInrecord["expire_at"] =
                ColumnInfo(0, "expire_at", "INTEGER", null, true, 1)
            _columnsTInrecord["status"] = ColumnInfo(0, "status", "INTEGER", null, true, 1)
            val _foreignKeysTInrecord: Set<Nothing> = LinkedHashSet(0)
            // These two entries repeat the CREATE INDEX statements name for name and in the same
            // column order. The false flag matches their creation without UNIQUE.
            val _indicesTInrecord: MutableSet<IndexInfo> = LinkedHashSet(2)
            _indicesTInrecord.add(
                IndexInfo(
                    "index_tracking_logs_event_key_created_at",
                    listOf("event_key", "created_at"),
                    listOf("ASC", "ASC"),
                    false
                )
            )

            _indicesTInrecord.add(
                IndexInfo(
                    "index_tracking_logs_status_next_retry_at_priority_created_at",
                    listOf("status", "next_retry_at", "priority", "created_at"),
                    listOf("ASC", "ASC", "ASC", "ASC"),
                    false
                )
            )

            val _infoTInrecord = TableInfo(
                "tracking_logs", _columnsTInrecord, _foreignKeysTInrecord, _indicesTInrecord
            )
            // The live schema is read back from the open connection under the same table name that
            // createAllTables used.
            val _existingTInrecord = StreamUtils.readTableInfo("tracking_logs", connection)

            if (!_infoTInrecord.equals(_existingTInrecord)
            ) {
                return RoomOpenDelegate.ValidationResult(
                    false,
                    "tracking_logs(com.pack.deeply.words.firebase.db.TrackingLogEntity).\n"
                            + " Expected:\n" + _infoTInrecord + "\n"
                            + " Found:\n" + _existingTInrecord
                )
            }

        }else {

            // batchId is marked 1 as the primary-key column, matching the connectivity_reports
            // CREATE statement.
            val _columnsTInrecord: MutableMap<String, ColumnInfo> = LinkedHashMap(3)
            _columnsTInrecord["batchId"] =
                ColumnInfo(1, "batchId", "INTEGER", null, true, 1)
            _columnsTInrecord["payloadJson"] =
                ColumnInfo(0, "payloadJson", "TEXT", null, true, 1)
            _columnsTInrecord["createdAt"] =
                ColumnInfo(0, "createdAt", "INTEGER", null, true, 1)
            val _foreignKeysTInrecord: Set<Nothing> = LinkedHashSet(0)
            // There is one index on createdAt, which matches the single CREATE INDEX for this
            // table.
            val _indicesTInrecord: MutableSet<IndexInfo> = LinkedHashSet(1)
            _indicesTInrecord.add(
                IndexInfo(
                    "index_connectivity_reports_createdAt",
                    listOf("createdAt"),
                    listOf("ASC"),
                    false
                )
            )

            val _infoTInrecord = TableInfo(
                "connectivity_reports",
                _columnsTInrecord,
                _foreignKeysTInrecord,
                _indicesTInrecord
            )
            val _existingTInrecord = StreamUtils.readTableInfo("connectivity_reports", connection)
            if (!_infoTInrecord.equals(_existingTInrecord)
            ) {
                return RoomOpenDelegate.ValidationResult(
                    false,
                    "connectivity_reports(com.pack.deeply.words.room.ConnectivityReportEntity).\n Expected:\n$_infoTInrecord\n Found:\n$_existingTInrecord"
                )
            }
        }

        // Reached only when the selected branch's table matched its expected description.
        return RoomOpenDelegate.ValidationResult(true, null)
    }
}
