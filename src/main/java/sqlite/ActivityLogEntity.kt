package sqlite

/** A connection to a SQLite database (androidx.sqlite SQLiteConnection). */
typealias ActivityLogEntity = androidx.sqlite.SQLiteConnection
