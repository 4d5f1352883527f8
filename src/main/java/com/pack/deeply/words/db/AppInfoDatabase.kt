/*
 * Declares the Room database of installed apps and its implementation. The implementation builds
 * the DAO lazily and opens through the shared RoomDatabaseCallback delegate, with appinfo as the
 * only table it tracks and clears.
 */
package com.pack.deeply.words.db

import androidx.room.Database
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import app.db.RoomDatabaseCallback
import app.tasks.TaskDispatcher
import appinfo.AppInfoDao
import com.pack.deeply.words.bean.AppInfo

/** The installed-apps database (appinfo, version 1). */
@Database(entities = [AppInfo::class], version = 1)
abstract class AppInfoDatabase : RoomDatabase() {
    abstract fun appInfoDao(): AppInfoDao
}

/** What Room generates for [AppInfoDatabase]: its schema delegate, tracker and DAO. */
class AppInfoDatabase_Impl : AppInfoDatabase() {
    /**
     * Built once, on the first appInfoDao call, by TaskDispatcher kind 23.
     */
    private val _appInfoDao = lazy(TaskDispatcher(this, 23))

    override fun createOpenDelegate(): RoomOpenDelegate = RoomDatabaseCallback(this)

    /**
     * Tracks only appinfo, with no shadow tables or views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "appinfo")

    override fun clearAllTables() = performClear(false, "appinfo")

    /**
     * The lazy value is untyped, hence the cast.
     */
    override fun appInfoDao(): AppInfoDao = _appInfoDao.value as AppInfoDao
}
