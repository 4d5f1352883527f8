package app.process

import app.tasks2.TaskExecutors
import metadata.UserMetadata
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rollouts.RolloutAssignmentData
import rollouts.RolloutsState
import store.RolloutsStore
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RolloutAssignmentUpdaterTest {
    private val background = Executors.newSingleThreadExecutor()
    private val metadata = UserMetadata(RolloutsStore(), TaskExecutors(background, Executors.newSingleThreadExecutor()))

    private fun update(value: String) {
        RolloutAssignmentUpdater(metadata).updateRolloutsState(
            RolloutsState(setOf(RolloutAssignmentData("r1", "v1", "ad_switch", value, 3L)))
        )
        background.submit {}.get(5, TimeUnit.SECONDS)
    }

    /** A new rollout state is stored and its snapshot written on the secondary queue, values cut at 256. */
    @Test
    fun newStateIsWrittenWithLongValuesCut() {
        update("x".repeat(300))
        val written = metadata.writtenRollouts.single() as assignments.RolloutAssignmentRecord
        assertEquals(256, written.parameterValue.length)
        assertEquals("ad_switch", written.parameterKey)
    }

    /** The same state again changes nothing in the store, so no second write is submitted. */
    @Test
    fun unchangedStateIsNotWrittenAgain() {
        update("on")
        metadata.writtenRollouts = emptyList()
        update("on")
        assertEquals(emptyList<Any>(), metadata.writtenRollouts)
    }
}
