/*
 * Starts collecting a tracker's constraint flow for one work spec on the given dispatcher, logging
 * each state and forwarding it to the listener.
 */
package network

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.WorkSpec
import tracking.ConstraintTracker
import work.Logger

private val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")

/** Milliseconds to wait for a network callback before reporting the constraint as unmet. */
val DELAY_MILLIS = 1000L

fun ConstraintTracker.startTracking(
    spec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintListener,
): CompletableJob {
    // The scope is built from this job, so cancelling the returned job stops the collection; the
    // caller owns that job.
    val job: CompletableJob = Job()
    CoroutineScope(dispatcher + job).launch {
        flowFor(spec)
            .collect { state: ConstraintState ->
                val message = "Constraints for $spec changed to $state"
                Logger.get().debug(TAG, message)
                listener.onConstraintsStateChanged(state)
            }
    }
    return job
}
