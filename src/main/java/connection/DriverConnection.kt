package connection

/** Room's SQLite connection over a SupportSQLiteDatabase (androidx.room.driver.SupportSQLiteConnection). */
typealias DriverConnection = androidx.room.driver.SupportSQLiteConnection
