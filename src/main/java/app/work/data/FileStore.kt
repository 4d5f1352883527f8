package app.work.data

/** The process-wide lock file of a database file (Room/sqlite ProcessLock); FileLockHolder builds kind 11. */
class FileStore(val fileName: String, val kind: Int)
