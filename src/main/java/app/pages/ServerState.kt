package app.pages

import app.background.SingBoxConfig
import com.pack.deeply.words.pages.bean.Server
import app.AppContext
import com.pack.deeply.words.R
import kotlinx.coroutines.Job

object ServerState {
    var isLoaded = false
    var lastUpdateMillis = 0L
    var pendingSignal: Job? = null
    val serverCache by lazy { Server() }
    var currentServer = serverCache
    var selectedServer = serverCache
    var protocolName = ""
    var proxyPort = 9090
    var connectionState = Triple(true, "fast", "")
    /** The list screen picks one server at random from the chosen group rather than the fastest. */
    var isRandomMode = true
    var serverList = mutableListOf<Server>()
    var recentServers = mutableSetOf<String>()
    @JvmField
    var emptyServer = Server()

    /**
     * A protocol on emptyServer takes priority; otherwise protocolName is looked up, and "fail" is
     * returned when neither yields one.
     */
    fun currentProtocol(): String {
        val emptyProtocol = emptyServer

        if (emptyProtocol.protocol.isNotEmpty()) {
            return emptyProtocol.protocol
        }else{
            if (protocolName.isNotEmpty()){
                return SingBoxConfig.parseTag(protocolName)?.protocol ?: "fail"
            }else{
                return "fail"
            }

        }
    }

    @JvmStatic
    fun currentGroup(): String {
        val group =   if (isFastServer(currentServer)) {
            "fast"
        } else {
            currentServer.groupIcon
        }

        return group
    }

    fun currentCountry(): String {
        // Only the game and video groups report a real country; all others report "location".
        return if (currentServer.groupIcon == "game"
            || currentServer.groupIcon == "video")
            currentServer.country
        else "location"
    }

     /**
      * time is in epoch millis; ranges are checked in order, so 10 maps to "7-10" and 30 to
      * "10-30", and a future time gives "180+".
      */
    @JvmStatic
     fun durationBucket(time: Long): String {
        // 计算持续时间（秒）
        val duration = (System.currentTimeMillis() - time) / 1000

        return when (duration) {
            0L -> "0"
            in 1..3 -> "1-3"
            in 4..6 -> "4-6"
            in 7..10 -> "7-10"
            in 10..30 -> "10-30"
            in 30..60 -> "30-60"
            in 60..180 -> "60-180"
            else -> "180+"
        }
    }

    /**
     * Seconds since lastUpdateMillis; while it is still 0, this yields "10+".
     */
    fun latencyBucket(): String {
        // 计算持续时间（秒）
        val duration = (System.currentTimeMillis() - lastUpdateMillis) / 1000

        return when (duration) {
            0L -> "0"
            in 1..3 -> "1-3"
            in 4..6 -> "4-6"
            in 7..10 -> "7-10"
            else -> "10+"
        }
    }

    /** Makes [server] the one the next connect uses. */
    fun changeServer(server: Server) {
        currentServer = server
    }

    /** The "fastest location" entry, which leaves the choice of node to the core's url test. */
    fun resolveServer(): Server =
        Server(country = AppContext.app().getString(R.string.fastest_location), code = "fast")

    fun isFastServer(server: Server): Boolean {
        return server.code == "fast"
    }

    @JvmStatic
    fun mapProtocolName(protocol: String): String =
        when (protocol) {
            "trojan" -> "unblock"
            "hysteria2" -> "badnet"
            "wireguard" -> "wireguard"
            "shadowsocks" -> "shadowsocks"
            else -> protocol.ifEmpty { "" } // 兜底：空或未知协议原样返回
        }

    /** The core's url-test pick in the "fastlocation" group. */
    var selectedTag = ""

    /** The node the running tunnel uses (an empty protocol: none yet). */
    var connectedNode = Server()

    /** The list group the user picked from: its level is the group code ("high" for high speed). */
    class Selection(val level: String)

    val selected: Selection get() = Selection(selectedServer.code)

    fun applyServer(server: Server) = changeServer(server)

    /** The server a startup connect uses: the last list choice, else the fastest location. */
    fun pickStartupServer(): Server {
        val code = connectionState.second
        if (code == "fast") return resolveServer()
        return app.billing2.ServerListManager.getServers().firstOrNull { it.code == code } ?: resolveServer()
    }
}
