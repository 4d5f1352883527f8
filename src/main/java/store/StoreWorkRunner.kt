package store

import eventstore.SqlEventStore
import sync.GuardedSection

/** Runs a section in one transaction of the event store (datatransport SynchronizationGuard). */
class StoreWorkRunner(private val store: SqlEventStore) {
    fun execute(section: GuardedSection): Any? {
        val db = store.getDatabase()
        db.beginTransaction()
        try {
            return section.execute().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }
}
