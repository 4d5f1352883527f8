// Stand-in for Crashlytics' RolloutAssignmentList (firebase-crashlytics, not served here): the
// current rollouts, at most maxEntries of them.
package store

import assignments.RolloutAssignmentRecord

class RolloutsStore(private val maxEntries: Int = 128) {
    private var assignments: List<RolloutAssignmentRecord> = emptyList()

    /** Keeps the first maxEntries records; true when that changed the stored list. */
    @Synchronized
    fun updateAssignments(records: List<RolloutAssignmentRecord>): Boolean {
        val next = records.take(maxEntries)
        if (next == assignments) return false
        assignments = next
        return true
    }

    @Synchronized
    fun getAssignments(): List<RolloutAssignmentRecord> = assignments
}
