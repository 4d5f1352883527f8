/*
 * Checks two small helpers: the thread factory's naming, numbering, daemon flag and priority for
 * each mode, and attaching one exception to another as suppressed.
 */
package app.threading

import app.util.SuppressedExceptionAdder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test

class SmallHelpersTest {
    @Test
    fun threadFactoriesNameAndShapeTheirThreads() {
        val billing = BackgroundThreadFactory(0).newThread {}
        assertEquals("PlayBillingLibrary-1", billing.name)
        val factory = BackgroundThreadFactory(1)
        val thread = factory.newThread {}
        assertEquals("CASHandler-1", thread.name)
        // The counter belongs to each factory instance, so a second thread from the same factory
        // is numbered 2 while a new factory starts again at 1.
        assertEquals("CASHandler-2", factory.newThread {}.name)
        assertFalse(thread.isDaemon)
        assertEquals(Thread.MIN_PRIORITY, thread.priority)
        // Any mode but 0 makes group threads.
        assertEquals("CASHandler-1", BackgroundThreadFactory(2).newThread {}.name)
    }

    @Test
    fun suppressedExceptionIsAddedToTheCause() {
        val cause = IllegalStateException("a")
        val extra = RuntimeException("b")
        SuppressedExceptionAdder().addSuppressedSafely(cause, extra)
        // single() also shows that nothing else was attached to the cause.
        assertSame(extra, cause.suppressed.single())
    }
}
