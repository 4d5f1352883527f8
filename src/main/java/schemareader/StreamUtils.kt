package schemareader

import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection

/** Reads a table's description from an open database (Room's TableInfo.read). */
object StreamUtils {
    fun readTableInfo(tableName: String, connection: SQLiteConnection): TableInfo = TableInfo.read(connection, tableName)
}
