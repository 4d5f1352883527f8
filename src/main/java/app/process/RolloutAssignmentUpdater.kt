/*
 * Converts a RolloutsState into records with parameter values capped at 256 characters, then
 * replaces the assignments in the user metadata's rollouts store. When the store reports a change,
 * it submits c_2(7, userMetadata, currentRolloutsList) to the secondary queue. The store is locked
 * while updating, so that the change and the following read are seen together.
 */
package app.process

import android.util.Log
import assignments.RolloutAssignmentRecord
import com.vungle.ads.internal.util.c_2
import metadata.UserMetadata
import rollouts.RolloutAssignmentData
import rollouts.RolloutsState
import store.RolloutsStore
import app.tasks2.TaskExecutors

class RolloutAssignmentUpdater(
    val userMetadata: UserMetadata
) {

    fun updateRolloutsState(rolloutsState: RolloutsState) {
        val records = rolloutsState.rolloutAssignments.map {
            // The cast throws ClassCastException for any assignment that is not
            // RolloutAssignmentData.
            val assignment = it as RolloutAssignmentData
            var parameterValue = assignment.parameterValue
            // Parameter values are limited to 256 characters
            if (parameterValue.length > 256) {
                // A 300-character value keeps its first 256 characters. Values of 256 or fewer
                // pass through unchanged.
                parameterValue = parameterValue.substring(0, 256)
            }
            RolloutAssignmentRecord(
                assignment.rolloutId,
                assignment.parameterKey,
                parameterValue,
                assignment.variantId,
                assignment.templateVersion
            )
        }

        // Holding the store's lock makes the submitted list the state right after this update,
        // with no interleaving writer. A false result from updateAssignments submits nothing.
        synchronized(userMetadata.rolloutsStore as RolloutsStore) {
            if ((userMetadata.rolloutsStore as RolloutsStore).updateAssignments(records)) {
                val currentRolloutsList = (userMetadata.rolloutsStore as RolloutsStore).getAssignments()
                (userMetadata.taskExecutors as TaskExecutors).secondaryQueue.submit(c_2(7, userMetadata, currentRolloutsList))
            }
        }

        Log.isLoggable("FirebaseCrashlytics", 3)
    }
}
