// Stand-in for the VPN service layer's command client (io.nekohasekai.sfa.utils): reads the running
// core's log, status or outbound groups for a screen, as the connection type asks.
package io.nekohasekai.sfa.utils

import io.nekohasekai.libbox.CommandServer
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.StatusMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Feeds a screen from the in-process command server: logs by listener, status polled each second,
 * groups read once.
 */
class CommandClient(private val scope: CoroutineScope, private val type: ConnectionType, private val handler: Handler) {
    enum class ConnectionType { Status, Groups, Log }

    interface Handler {
        fun onConnected() {}
        fun onDisconnected() {}
        fun updateStatus(status: StatusMessage) {}
        fun updateGroups(newGroups: List<OutboundGroup>) {}
        fun clearLogs() {}
        fun appendLogs(message: MutableList<String>) {}
    }

    private var job: Job? = null
    private val logListener: (List<String>) -> Unit = { lines -> scope.launch(Dispatchers.Main) { handler.appendLogs(lines.toMutableList()) } }

    fun connect() {
        disconnect()
        handler.onConnected()
        when (type) {
            ConnectionType.Log -> {
                val old = synchronized(CommandServer) { CommandServer.logListeners.add(logListener); CommandServer.logs.toMutableList() }
                handler.clearLogs()
                if (old.isNotEmpty()) handler.appendLogs(old)
            }
            ConnectionType.Status -> job = scope.launch {
                while (isActive) { handler.updateStatus(CommandServer.status()); delay(1000) }
            }
            // One snapshot only, none when no core runs, unlike the real client's streamed group
            // updates.
            ConnectionType.Groups -> CommandServer.running?.let { handler.updateGroups(it.groups()) }
        }
    }

    fun disconnect() {
        job?.cancel()
        job = null
        synchronized(CommandServer) { CommandServer.logListeners.remove(logListener) }
    }
}
