/*
 * Runs DeferredInitTask with several indexes and checks the static state each one leaves behind.
 * After every test, reset puts N_2.monitorIdle, IdleMonitor.instance and k.z back to false and
 * null, so no test sees another's state.
 */
package app.adapter

import com.velvovik.internal.services.k
import idle.IdleMonitor
import internal.J.N_2
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeferredInitTaskTest {
    @After
    fun reset() {
        N_2.monitorIdle = false
        IdleMonitor.instance = null
        k.z = null
    }

    @Test
    fun idleMonitorFollowsTheNativeFlagOnce() {
        // With the flag on, index 1 creates IdleMonitor.instance. A second run keeps that same
        // instance, and once the flag is off the next run clears it.
        N_2.monitorIdle = true
        DeferredInitTask(1).run()
        val first = IdleMonitor.instance
        assertNotNull(first)
        DeferredInitTask(1).run()
        assertSame(first, IdleMonitor.instance)
        N_2.monitorIdle = false
        DeferredInitTask(1).run()
        assertNull(IdleMonitor.instance)
    }

    @Test(expected = IllegalStateException::class)
    fun cancelChecksTheStartObjectWhileTheSdkIsNotStarted() {
        // While k.z is null, index 5 throws IllegalStateException.
        DeferredInitTask(5).run()
    }

    @Test
    fun cancelRunsOnceTheStartObjectIsThereAndOtherIndexesRunTheirStep() {
        k.z = Any()
        DeferredInitTask(5).run()
        // The loop has no assertions; it only checks that these indexes, including -1 and numbers
        // past 10, complete without throwing.
        for (i in listOf(0, 2, 3, 10, 18, 19, -1)) DeferredInitTask(i).run()
    }
}
