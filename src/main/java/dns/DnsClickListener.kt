package dns

import androidx.sqlite.SQLiteDriver

/** A database file and the driver that opens it (as Room's connection pool keeps them); each connection opens [path]. */
class DnsClickListener(val driver: SQLiteDriver, val path: String)
