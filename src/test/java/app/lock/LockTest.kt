/*
 * Exercises two lock helpers: a counter that admits acquisitions only until it is marked closed
 * and rejects a release with no matching acquire, and a holder that gives every holder of the same
 * file name one shared lock.
 */
package app.lock

import androidx.room.H_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LockTest {
    @Test
    fun closeCounterCountsBlocksUntilClosedAndRejectsAnUnbalancedRelease() {
        val counter = CloseCounter(H_2(0))
        assertTrue(counter.tryAcquire())
        assertTrue(counter.tryAcquire())
        counter.release()
        // Two acquisitions minus one release leave a count of 1.
        assertEquals(1, counter.blockCount.get())
        counter.closed.set(true)
        assertFalse(counter.tryAcquire())
        counter.release()
        // The release just before this took the count from 1 to 0, so this one has no matching
        // acquire. The count still drops to -1 before the error is thrown, as the next assertion
        // shows.
        val error = runCatching { counter.release() }.exceptionOrNull()
        assertEquals("Unbalanced call to unblock() detected.", error!!.message)
        assertEquals(-1, counter.blockCount.get())
    }

    @Test
    fun holdersOfOneFileShareItsLock() {
        val first = FileLockHolder("lock-test-a.db", false)
        assertSame(first.fileLock, FileLockHolder("lock-test-a.db", true).fileLock)
        assertNotSame(first.fileLock, FileLockHolder("lock-test-b.db", false).fileLock)
        // The second constructor argument decides whether a file store is made. With false it
        // stays null.
        assertNull(first.fileStore)
        assertEquals("lock-test-a.db", FileLockHolder("lock-test-a.db", true).fileStore!!.fileName)
    }
}
