package com.pack.deeply.words.room

import androidx.room.Database
import androidx.room.Entity
import androidx.room.Index
import androidx.room.InvalidationTracker
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import app.activity.actions.DeferredAction
import app.db.RoomDatabaseCallback
import dao.RecordDao

/** A batch of connectivity results waiting to be reported, as JSON. */
@Entity(tableName = "connectivity_reports", indices = [Index("createdAt")])
data class ConnectivityReportEntity(@PrimaryKey val batchId: Long, val payloadJson: String, val createdAt: Long)

/** The connectivity-report database (connectivity_reports, version 1). */
@Database(entities = [ConnectivityReportEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun recordDao(): RecordDao
}

/** What Room generates for [AppDatabase]: its schema delegate, tracker and DAO. */
class AppDatabase_Impl : AppDatabase() {
    private val _recordDao = lazy { DeferredAction(this, 10)() as RecordDao }

    override fun createOpenDelegate(): RoomOpenDelegate = RoomDatabaseCallback(this)

    override fun createInvalidationTracker() = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "connectivity_reports")

    override fun clearAllTables() = performClear(false, "connectivity_reports")

    override fun recordDao(): RecordDao = _recordDao.value
}
