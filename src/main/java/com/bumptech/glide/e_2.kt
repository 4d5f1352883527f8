package com.bumptech.glide

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteQuery

/** Renamed Room DBUtil helpers. */
object e_2 {
    /** Runs [sql] on [db] (DBUtil.query); [maybeCopy] copies a small result into memory. */
    @JvmStatic
    fun D(db: RoomDatabase, sql: SupportSQLiteQuery, maybeCopy: Boolean): Cursor = query(db, sql, maybeCopy, null)
}
