package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import work.Logger

/**
 * Relays connectivity changes onto a [producer]: [ConstraintsMet] when the
 * network's capabilities change, and [ConstraintsUnmet] when the network is
 * lost. Cancels [job], the connectivity timeout countdown, on either event.
 */
class NetworkCallbackHandler(
    private val job: Job,
    private val producer: ProducerScope<ConstraintState>,
) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
    ) {
        // Cancel the countdown first so it cannot later report ConstraintsUnmet after this
        // callback has already sent a state.
        job.cancel(null)
        Logger.get()
        producer.trySend(ConstraintsMet)
    }

    override fun onLost(network: Network) {
        job.cancel(null)
        Logger.get()
        // trySend never suspends inside the callback; if the channel is closed the event is
        // dropped.
        producer.trySend(ConstraintsUnmet(7))
    }
}
