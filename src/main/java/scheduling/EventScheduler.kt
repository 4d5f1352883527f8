package scheduling

import eventstore.SqlEventStore
import java.util.logging.Logger
import store.StoreWorkRunner
import transport.TransportBackend

/** Schedules an event: the backends by name, the store's guard, the store and the upload scheduler (datatransport DefaultScheduler). */
class EventScheduler(
    @JvmField val backendRegistry: Registry, @JvmField val workRunner: StoreWorkRunner,
    @JvmField val store: SqlEventStore, @JvmField val uploads: WorkInitializer.Scheduler,
) {
    /** The registered backends (datatransport BackendRegistry). */
    fun interface Registry {
        fun lookup(name: String): TransportBackend?
    }

    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger("DefaultScheduler")
    }
}
