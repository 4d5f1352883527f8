package com.bumptech.glide

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performBlocking
import androidx.room.util.query
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteQuery

/** Renamed Room DBUtil helpers. */
object e_2 {
    /** Runs [sql] on [db] (DBUtil.query); [maybeCopy] copies a small result into memory. */
    @JvmStatic
    fun D(db: RoomDatabase, sql: SupportSQLiteQuery, maybeCopy: Boolean): Cursor = query(db, sql, maybeCopy, null)

    /** Drops the FTS sync triggers before a migration (DBUtil.dropFtsSyncTriggers). */
    @JvmStatic
    fun o(connection: SQLiteConnection) = dropFtsSyncTriggers(connection)

    /** Runs [block] on a connection of [db], in a transaction when asked (DBUtil.performBlocking). */
    @JvmStatic
    fun <R> z(db: RoomDatabase, block: (SQLiteConnection) -> R, isReadOnly: Boolean, inTransaction: Boolean): R =
        performBlocking(db, isReadOnly, inTransaction, block)
}
