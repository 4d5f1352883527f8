/*
 * Tests NetworkConstraintController, which judges a WorkSpec's network requirement from
 * ConnectivityManager capabilities. trackConstraints yields unmet with code 7 when no callback
 * arrives within its wait. ConstraintTracker.startTracking registers a network callback and passes
 * each new state to its lambda. The test waits for that registration on the shadow
 * ConnectivityManager, then fires onCapabilitiesChanged to get ConstraintsMet.
 */
package network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.WorkSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tracking.ConstraintTracker
import work.Constraints

@RunWith(RobolectricTestRunner::class)
class NetworkConstraintTest {
    private val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    private val request = NetworkRequest.Builder().build()
    /**
     * w1 carries a network-request requirement; the WorkSpec w2 built without constraints carries
     * none.
     */
    private val spec = WorkSpec("w1", Constraints(Constraints.Requirements(request)))

    @Test
    fun capabilitiesMeetTheConstraintAndNoCallbackTimesOutUnmet() = runBlocking {
        val controller = NetworkConstraintController(cm)
        assertTrue(controller.hasConstraint(spec))
        assertFalse(controller.hasConstraint(WorkSpec("w2")))
        assertEquals(ControllerNameProvider.SIMPLE_NAME(controller), "NetworkConstraintController")
        // No network callback arrives under the test host: unmet after the 1 s wait.
        assertEquals(ConstraintsUnmet(7), controller.trackConstraints(spec.constraints).first())

        var state: ConstraintState? = null
        // Dispatchers.Unconfined starts tracking in the current coroutine until its first
        // suspension.
        val job = ConstraintTracker(listOf(controller)).startTracking(spec, Dispatchers.Unconfined) { state = it }
        // Polls until the tracker's callback is registered, since firing earlier would reach no
        // callback.
        withTimeout(2000) { while (shadowOf(cm).networkCallbacks.isEmpty()) delay(10) }
        shadowOf(cm).networkCallbacks.single()
            .onCapabilitiesChanged(cm.activeNetwork!!, ShadowNetworkCapabilities.newInstance())
        withTimeout(2000) { while (state == null) delay(10) }
        // Cancelled so the tracker stops collecting before the test returns.
        job.cancel()
        assertEquals(ConstraintsMet, state)
    }

    @Test(expected = IllegalStateException::class)
    fun isCurrentlyConstrainedIsNotForNetworkRequests() {
        // Network requests are judged through callbacks, so this synchronous check must throw
        // IllegalStateException.
        NetworkConstraintController(cm).isCurrentlyConstrained(spec)
    }
}
