package scheduling

import eventstore.SqlEventStore
import transport.EventContext

/** Schedules upload work for the store's contexts at start-up (datatransport WorkInitializer). */
class WorkInitializer(@JvmField val store: SqlEventStore, @JvmField val scheduler: Scheduler) {
    /** Schedules the upload of a context's events (datatransport WorkScheduler). */
    fun interface Scheduler {
        fun schedule(context: EventContext, attempt: Int, force: Boolean)
    }
}

/** Uploads the client metrics, then clears them (datatransport Uploader). */
class MetricsUploader(@JvmField val store: SqlEventStore)
