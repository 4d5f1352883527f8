package com.pack.deeply.words.firebase.db

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Index
import androidx.room.InvalidationTracker
import androidx.room.PrimaryKey
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import app.db.RoomDatabaseCallback
import app.tasks.TaskDispatcher
import tracking.TrackingLogDao

/** One queued tracking log: its JSON, when it may be sent next, until when it is kept, and its [status]. */
@Entity(
    tableName = "tracking_logs",
    indices = [Index("event_key", "created_at"), Index("status", "next_retry_at", "priority", "created_at")]
)
data class TrackingLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "log_content") val logContent: String,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "event_key") val eventKey: String,
    val priority: Int,
    @ColumnInfo(name = "retry_count") val retryCount: Int,
    @ColumnInfo(name = "next_retry_at") val nextRetryAt: Long,
    @ColumnInfo(name = "expire_at") val expireAt: Long,
    val status: Int
)

/** The queued tracking logs (tracking_logs, version 3). */
@Database(entities = [TrackingLogEntity::class], version = 3)
abstract class TrackingDatabase : RoomDatabase() {
    abstract fun dao(): TrackingLogDao

    companion object {
        @Volatile
        private var instance: TrackingDatabase? = null

        /** The one database of the process, in tracking_logs.db. */
        fun getDatabase(context: Context): TrackingDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, TrackingDatabase::class.java, "tracking_logs.db")
                .build().also { instance = it }
        }
    }
}

/** What Room generates for [TrackingDatabase]: its schema delegate, tracker and DAO. */
class TrackingDatabase_Impl : TrackingDatabase() {
    private val _dao = lazy(TaskDispatcher(this, 27))

    override fun createOpenDelegate(): RoomOpenDelegate = RoomDatabaseCallback(this)

    override fun createInvalidationTracker() = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "tracking_logs")

    override fun clearAllTables() = performClear(false, "tracking_logs")

    override fun dao(): TrackingLogDao = _dao.value as TrackingLogDao
}
