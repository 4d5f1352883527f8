package sync

/** A section run under the store's guard (datatransport SynchronizationGuard.CriticalSection). */
interface GuardedSection {
    fun execute(): Any?
}
