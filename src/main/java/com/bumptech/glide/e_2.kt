package com.bumptech.glide

import androidx.room.RoomDatabase
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection

/** Room's DBUtil under a renamed name. */
object e_2 {
    /** Drops the FTS sync triggers before a migration (DBUtil.dropFtsSyncTriggers). */
    @JvmStatic
    fun o(connection: SQLiteConnection) = dropFtsSyncTriggers(connection)

    /** Runs [block] on a connection of [db], in a transaction when asked (DBUtil.performBlocking). */
    @JvmStatic
    fun <R> z(db: RoomDatabase, block: (SQLiteConnection) -> R, isReadOnly: Boolean, inTransaction: Boolean): R =
        performBlocking(db, isReadOnly, inTransaction, block)
}
