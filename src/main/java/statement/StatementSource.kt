package statement

import androidx.room.RoomDatabase

/** A statement shared among calls (Room's SharedSQLiteStatement): its [sql], compiled once on [connection]. */
abstract class StatementSource(val connection: RoomDatabase) {
    abstract fun sql(): String
}
