package openhelper

/** androidx.sqlite's SupportSQLiteOpenHelper: a database by name with its writable handle. */
typealias DatabaseOpenHelper = androidx.sqlite.db.SupportSQLiteOpenHelper
