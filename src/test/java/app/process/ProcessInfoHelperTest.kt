/*
 * Checks how process descriptions are built. The running process gets this pid, the app's process
 * name and the default flag, while an entry made from a name and a pid is not marked default.
 */
package app.process

import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProcessInfoHelperTest {
    @Test
    fun currentProcessIsTheDefaultProcessOfThisPid() {
        val app = RuntimeEnvironment.getApplication()
        val current = ProcessInfoHelper.getCurrentProcess(app)
        assertEquals(Process.myPid(), current.pid)
        assertEquals(app.applicationInfo.processName, current.processName)
        assertTrue(current.defaultProcess)
    }

    @Test
    fun createdProcessInfoIsNotTheDefault() {
        // A created entry keeps the given pid and starts with importance 0.
        val info = ProcessInfoHelper.createProcessInfo("p:remote", 42)
        assertEquals(42, info.pid)
        assertEquals(0, info.importance)
        assertFalse(info.defaultProcess)
    }
}
