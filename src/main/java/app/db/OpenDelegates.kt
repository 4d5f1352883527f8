package app.db

import androidx.room.OpenDelegateAccess
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

/** Starts [RoomDatabase]'s invalidation tracker on the newly opened [connection] (its protected call). */
fun RoomDatabase.internalInitInvalidationTracker(connection: SQLiteConnection) =
    OpenDelegateAccess.initInvalidationTracker(this, connection)
