/*
 * Turns a work spec's network request into a flow of constraint states by registering a
 * connectivity callback that reports met or unmet. A launched countdown reports unmet if no
 * callback fires within DELAY_MILLIS, and the handler cancels it on its first event. The callback
 * stays registered until the flow is closed.
 */
package network

import android.net.ConnectivityManager
import android.net.NetworkRequest
import controllers.ConstraintController
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import model.WorkSpec
import work.Constraints
import work.Logger

/**
 * Tracks connectivity via [NetworkRequest]s.
 *
 * - When a network matching the request reports its capabilities, the
 *   constraint is met.
 * - When such a network is lost, or no callback arrives within the timeout,
 *   the constraint is not met.
 */
class NetworkConstraintController(
    connManager: ConnectivityManager,
) : ConstraintController {
    private val connectivityManager: ConnectivityManager =
        connManager
    private val timeout: Long = DELAY_MILLIS

    override fun trackConstraints(constraints: Constraints): Flow<ConstraintState> =
        callbackFlow {
            // Without a network request the flow closes at once without emitting anything.
            constraints.requirements.networkRequest
                ?.let { networkRequest: NetworkRequest ->
                    val job: Job =
                        launch {
                            // Runs to completion only if the handler has not cancelled this job
                            // first; ConstraintsUnmet(7) matches what the handler sends on loss.
                            delay(timeout)
                            Logger.get()
                            trySend(ConstraintsUnmet(7))
                        }
                    val handler =
                        NetworkCallbackHandler(
                            job = job,
                            producer = this,
                        )
                    Logger.get()
                    connectivityManager.registerNetworkCallback(
                        networkRequest,
                        handler,
                    )
                    // Keeps the flow open until the collector cancels, then unregisters the
                    // callback.
                    awaitClose { connectivityManager.unregisterNetworkCallback(handler) }
                }
                ?: run { close() }
        }

    override fun isCurrentlyConstrained(workSpec: WorkSpec): Boolean {
        // Throws IllegalStateException for any spec that has a network request; otherwise the spec
        // is reported as unconstrained.
        check(!hasConstraint(workSpec = workSpec)) {
            "isCurrentlyConstrained() must never be called on" +
                "NetworkRequestConstraintController. isCurrentlyConstrained() is called only on " +
                "older platforms where NetworkRequest isn't supported"
        }
        return false
    }

    override fun hasConstraint(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requirements.networkRequest != null
}
