/*
 * Runs BufferedChannel senders and a ChannelIteratorImpl receiver inside runBlocking, so they
 * share one thread and interleave only at suspensions or explicit yields. Each test closes the
 * channel before draining it to the end.
 */
package app.channels

import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test

class ChannelTest {
    private suspend fun drain(channel: BufferedChannel): List<Any?> {
        val out = ArrayList<Any?>()
        val it = ChannelIteratorImpl(channel)
        while (it.hasNext()) out += it.next()
        return out
    }

    @Test
    fun iteratorYieldsWhatWasSentInOrderAcrossSegments() = runBlocking {
        val channel = BufferedChannel()
        val received = async { drain(channel) }
        for (i in 0 until 70) {
            channel.send(i)
            // Yields at i = 0, 7, …, 63, ten times in all, so the receiver runs between sends
            // instead of only after all 70 are buffered.
            if (i % 7 == 0) yield()
        }
        channel.close()
        assertEquals((0 until 70).toList(), received.await())
    }

    @Test
    fun cancelledReceiverMarksItsCellAndTheNextReceiverGetsTheElement() = runBlocking {
        val channel = BufferedChannel()
        // UNDISPATCHED runs hasNext at once up to its suspension, so the receiver holds cell 0
        // before the cancel. A default start cancelled here would never touch the channel.
        val waiting = launch(start = CoroutineStart.UNDISPATCHED) { ChannelIteratorImpl(channel).hasNext() }
        waiting.cancel()
        waiting.join()
        val segment = BufferedChannel.receiveSegmentUpdater.get(channel) as ChannelSegment
        assertSame(ChannelConstants.INTERRUPTED_RECEIVE, segment.getState(0))
        channel.send("a")
        channel.close()
        assertEquals(listOf("a"), drain(channel))
    }

    @Test
    fun settingsChangeIsSentOrReportedAsFailure() = runBlocking {
        val channel = BufferedChannel()
        val change = VolumeSettingsChange.MuteChange(true)
        assertEquals(SendResult(Unit), SettingsChangeCoroutine(channel, change).invoke(this))
        channel.close()
        // This send comes after close, so its result carries a failure instead of Unit, and only
        // the first change stays in the buffer.
        val failed = SettingsChangeCoroutine(channel, change).invoke(this).value
        assertFalse(failed == Unit)
        assertEquals(listOf<Any?>(change), drain(channel))
    }
}
