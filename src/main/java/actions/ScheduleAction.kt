package actions

import scheduling.EventScheduler
import sync.GuardedSection
import transport.EventContext
import transport.TransportEvent

/** The scheduler's guarded steps; kind 3: store the event for its context, then schedule its upload (first attempt). */
class ScheduleAction(val scheduler: EventScheduler, val context: EventContext, val event: TransportEvent, val kind: Int) : GuardedSection {
    override fun execute(): Any? {
        scheduler.store.persist(context, event)
        scheduler.uploads.schedule(context, 1, false)
        return null
    }
}
