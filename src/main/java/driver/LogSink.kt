package driver

/** The SQLite driver (androidx.sqlite.SQLiteDriver): opens a connection by file name. */
typealias LogSink = androidx.sqlite.SQLiteDriver

/** A SQLite connection (androidx.sqlite.SQLiteConnection). */
typealias ActivityLogEntity = androidx.sqlite.SQLiteConnection
