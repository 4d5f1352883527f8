package sqlutil

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Runs one SQL statement that returns no rows (androidx.sqlite execSQL). */
object SqlUtils {
    fun execSql(sql: String, connection: SQLiteConnection) = connection.execSQL(sql)
}
