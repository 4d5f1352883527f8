/*
 * Watches for quick connection drops and splits the server list into two random halves so that the
 * next connects try each half in turn. splitNodes is called with the length of the last connection
 * and stamps lastConnectTime on every call. A drop shorter than 60 s that comes within 60 s of the
 * previous call moves the state from NORMAL to GROUP_A to GROUP_B; any other call resets it. The
 * state, halves and counter are public fields, also reachable through the alias properties at the
 * end.
 */
package app.background

import app.AppContext
import app.billing2.ServerListManager
import app.pages.AppSettings
import util.AbGroup as SplitState
import util.WebViewInflater as StringUtils

object NodeGroupSplitter {

    private const val ABNORMAL_THRESHOLD_MS = 60_000L
    private const val MIN_NODE_COUNT = 4

    @JvmField
    var state = SplitState.NORMAL

    @JvmField
    var groupA: List<Any> = emptyList()

    @JvmField
    var groupB: List<Any> = emptyList()

    @JvmField
    var retryCount = 0

    @JvmField
    var lastConnectTime = 0L

    /**
     * Returns the nodes to use next, or null to fall back to normal selection. Example: the first
     * call has isFirst true, so it resets and returns null. A call 20 s later reporting a 10 s
     * connection splits the list and returns groupA. A third quick drop returns groupB, and
     * further quick drops keep returning groupB.
     */
    fun splitNodes(connectDuration: Long): List<Any>? {
        val isConnectDurationAbnormal = connectDuration < ABNORMAL_THRESHOLD_MS
        val currentTime = System.currentTimeMillis()
        val isFirstConnect = lastConnectTime == 0L
        val interval = currentTime - lastConnectTime
        // The stamp is taken before any check, so even a call that resets becomes the reference
        // for the next interval, unless resetState clears it.
        lastConnectTime = currentTime

        if (isFirstConnect || !isConnectDurationAbnormal || interval >= ABNORMAL_THRESHOLD_MS) {
            resetState(
                reason = "connect_not_abnormal:duration=${connectDuration / 1000}s,interval=${interval / 1000}s,isFirst=$isFirstConnect",
                resetLastConnectTime = false
            )
            return null
        }

        return when (state) {
            SplitState.NORMAL -> {
                val areaServers = ServerListManager.getAreaServers()

                // Area servers are preferred. Otherwise the filtered list is used, and its flag is
                // true while the NTP-corrected clock is before the stored vip_expiration_time.
                val servers = if (areaServers.isNotEmpty()) {
                    areaServers
                } else {
                    ServerListManager.getFilteredServers(
                        (System.currentTimeMillis() + AppSettings.getNtpOffsetMs()) <
                                StringUtils.readLong(0L, AppContext.getPrefs(), "vip_expiration_time")
                    )
                }

                // With fewer than 4 nodes there is no split. lastConnectTime is also cleared, so
                // the next call counts as a first connect.
                if (servers.size < MIN_NODE_COUNT) {
                    resetState(
                        reason = "split_node_count_insufficient:${servers.size}",
                        resetLastConnectTime = true
                    )
                    return null
                }
                val shuffled = servers.shuffled()
                // Rounds up so groupA takes the odd node: 5 servers give half = 3, so groupA has 3
                // nodes and groupB has 2.
                val half = (shuffled.size + 1) / 2
                groupA = shuffled.subList(0, half)
                groupB = shuffled.subList(half, shuffled.size)
                state = SplitState.GROUP_A
                groupA
            }

            SplitState.GROUP_A -> {
                // The state moves on before groupB is returned, so the next quick drop lands in
                // the GROUP_B branch.
                state = SplitState.GROUP_B
                groupB.ifEmpty { null }
            }

            // GROUP_B is terminal until a reset.
            SplitState.GROUP_B -> {
                groupB.ifEmpty { null }
            }
        }
    }

    @JvmStatic
    fun resetState(reason: String, resetLastConnectTime: Boolean) {
        if (state == SplitState.NORMAL && groupA.isEmpty()) {
            retryCount
        }

        state = SplitState.NORMAL
        groupA = emptyList()
        groupB = emptyList()
        retryCount = 0

        if (resetLastConnectTime) {
            lastConnectTime = 0
        }
    }

    /** The split state under the home tab's name. */
    var group: SplitState
        get() = state
        set(value) { state = value }

    /** Quick-drop faults counted since the last reset. */
    var faultCount: Int
        get() = retryCount
        set(value) { retryCount = value }

    /**
     * primaryNodes and backupNodes read and write groupA and groupB directly, so setting them
     * changes what splitNodes returns.
     */
    var primaryNodes: List<Any>
        get() = groupA
        set(value) { groupA = value }

    var backupNodes: List<Any>
        get() = groupB
        set(value) { groupB = value }

    /** The nodes the next connect should use, as the home tab names splitNodes. */
    fun pickNodes(connectDuration: Long): List<Any>? = splitNodes(connectDuration)
}
