// Stand-in for the sing-box core library (libbox): a core instance that takes the config JSON,
// checks it, starts the clash-API controller on loopback and keeps the core's log lines and traffic
// counters for the command client. It moves no traffic itself, so its counters stay at what it saw.
package io.nekohasekai.libbox

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Libbox {
    /** Bytes as the core prints them: B, KB, MB, GB with two decimals above bytes. */
    @JvmStatic
    fun formatBytes(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = listOf("KB", "MB", "GB", "TB")
        var v = bytes / 1024.0
        var i = 0
        while (v >= 1024 && i < units.size - 1) { v /= 1024; i++ }
        return String.format(Locale.US, "%.2f %s", v, units[i])
    }
}

class StatusMessage(val uplink: Long, val downlink: Long, val uplinkTotal: Long, val downlinkTotal: Long)

class OutboundGroup(val tag: String, val type: String, val selected: String, val items: List<String>)

/** One running core. The log and the listeners are shared with the command server of the process. */
class BoxInstance(private val configJson: String, private val controllerPort: Int) {
    private var controller: ClashApiController? = null
    val config: JSONObject = JSONObject(configJson)
    val port: Int get() = controller?.port ?: controllerPort

    /** Starts the core; a config without outbounds or inbounds is refused as the core refuses it. */
    fun start() {
        val outbounds = config.optJSONArray("outbounds")
        require(outbounds != null && outbounds.length() > 0) { "missing outbounds" }
        require((config.optJSONArray("inbounds")?.length() ?: 0) > 0) { "missing inbounds" }
        controller = ClashApiController(configJson, controllerPort)
        for (i in 0 until outbounds.length()) {
            val o = outbounds.getJSONObject(i)
            CommandServer.log("INFO outbound/${o.optString("type")}[${o.optString("tag")}]: ready")
        }
        CommandServer.log("INFO clash-api: restful api listening at 127.0.0.1:$port")
        CommandServer.log("INFO sing-box started")
        CommandServer.running = this
    }

    /** Selector/urltest outbounds as groups; the selected item is the default or the first one. */
    fun groups(): List<OutboundGroup> {
        val out = ArrayList<OutboundGroup>()
        val arr = config.getJSONArray("outbounds")
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val type = o.optString("type")
            if (type != "selector" && type != "urltest") continue
            val items = o.optJSONArray("outbounds")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
            out.add(OutboundGroup(o.optString("tag"), type, o.optString("default").ifEmpty { items.firstOrNull() ?: "" }, items))
        }
        return out
    }

    fun close() {
        controller?.close()
        controller = null
        if (CommandServer.running === this) CommandServer.running = null
        CommandServer.log("INFO sing-box closed")
    }
}

/** The core's command server: log lines, traffic counters and log listeners of this process. */
object CommandServer {
    @Volatile var running: BoxInstance? = null
    val logs = ArrayList<String>()
    val logListeners = ArrayList<(List<String>) -> Unit>()
    var uplinkTotal = 0L
    var downlinkTotal = 0L
    private val time = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun log(line: String) {
        val stamped = "${time.format(Date())} $line"
        val listeners = synchronized(this) { logs.add(stamped); logListeners.toList() }
        listeners.forEach { it(listOf(stamped)) }
    }

    fun status() = StatusMessage(0, 0, uplinkTotal, downlinkTotal)
}
