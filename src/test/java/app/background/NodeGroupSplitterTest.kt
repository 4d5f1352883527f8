/*
 * Walks NodeGroupSplitter through a reset, a first connect, two short sessions and a long one,
 * checking the group and the nodes pickNodes returns each time. The split draws on
 * ServerListManager.areaServers, set here to five servers.
 */
package app.background

import app.billing2.ServerListManager
import com.pack.deeply.words.pages.bean.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.AbGroup

@RunWith(RobolectricTestRunner::class)
class NodeGroupSplitterTest {
    @Test
    fun quickDropsSplitTheServersIntoTwoHalvesInTurnAndALongSessionResets() {
        // resetState clears the state left by earlier calls, so the next pickNodes counts as a
        // first connect.
        NodeGroupSplitter.resetState("test", true)
        // A first connect never splits.
        assertNull(NodeGroupSplitter.pickNodes(5_000L))
        val all = List(5) { Server(ipv4 = "10.0.0.$it", code = "c$it") }
        ServerListManager.areaServers = all

        val first = NodeGroupSplitter.pickNodes(5_000L)!!
        assertEquals(AbGroup.GROUP_A, NodeGroupSplitter.group)
        // Group A gets the larger half: (5 + 1) / 2 = 3 of the five servers.
        assertEquals((all.size + 1) / 2, first.size)
        val second = NodeGroupSplitter.pickNodes(5_000L)!!
        assertEquals(AbGroup.GROUP_B, NodeGroupSplitter.group)
        // Group B then takes the rest, so the two picks together cover all five distinct servers.
        assertEquals(all.size, (first + second).toSet().size)

        // A session of a minute or more is healthy: no split, back to NORMAL.
        assertNull(NodeGroupSplitter.pickNodes(60_000L))
        assertEquals(AbGroup.NORMAL, NodeGroupSplitter.group)
        assertTrue(NodeGroupSplitter.primaryNodes.isEmpty())
    }
}
