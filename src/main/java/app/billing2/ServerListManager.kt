/*
 * Keeps the in-memory server lists, filling them lazily from JSON blobs in preferences or from
 * built-in defaults, and derives filtered, sorted and grouped views from them. getLocationServers,
 * getGameServers, getFilteredServers, getServersForUser and groupVideoServers all read through
 * getServers. loadLeastServers and parseServers map each JSON entry to a Server the same way,
 * dropping workload-2 entries while rewarded ads are off. Loading the stored list also replaces
 * serverOrder through applyFollowOrder. Fetching runs on ioScope or the IO dispatcher, and pull
 * outcomes are sent as analytics events.
 */
package app.billing2

import ad.data.AdConfigHolder
import ads.startup.ErrorHandler
import ads.startup.PullFailedListener
import android.support.v4.media.session.b_2
import app.common.ServerComparator
import app.AppContext
import app.pages.StringDecoder
import app.tasks3.AnalyticsHub
import app.tasks3.EventBundleFiller
import app.tasks3.PaymentTagHolder
import com.pack.deeply.words.pages.bean.Server
import com.pack.deeply.words.pages.bean.ServerOrderType
import com.pack.deeply.words.pages.bean.ServerType
import com.pack.deeply.words.pages.bean.getIcon
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONObject

object ServerListManager {
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope or its siblings.
     */
    @JvmField
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + ErrorHandler(CoroutineExceptionHandler.Key, 11))

    /**
     * The running server-list refresh; an active job means no second one is started.
     */
    @JvmField
    var fetchJob: Job? = null

    /**
     * Set to "backend" only when loadLeastServers finds a stored list; the built-in fallback
     * leaves it as it was.
     */
    var serverSource = ""

    @Volatile
    var lastPullTime: Long = 0L

    var primaryCache: Job? = null
    var secondaryCache: Job? = null
    var fallbackCache: Job? = null

    /**
     * Suspends until the continuation handed to FetchBlock, launched in ioScope, is resumed;
     * cancelling the caller cancels that continuation.
     */
    suspend fun fetchToFile(url: String, target: File): Any? = suspendCancellableCoroutine { cont ->
        ioScope.launch(block = FetchBlock(url, cont, target))
    }

    private val blocks = LinkedHashMap<String, String>()
    /**
     * Filled on first use by getServers; an empty load is not remembered, so each later call reads
     * preferences again until a non-empty list comes back.
     */
    var allServers: List<Server> = emptyList()
    @JvmField
    var areaServers: List<Server> = emptyList()
    var serverOrder: ServerOrderType = ServerOrderType(mutableListOf(), mutableListOf())
    private val pingTimes = LinkedHashMap<String, Long>()
    /**
     * Captures the four ping summary figures: "rtt min/avg/max/mdev = 10.5/20.1/35.0/4.2" gives
     * groups 10.5, 20.1, 35.0 and 4.2. Each value needs a decimal point, so "10/20/35/4" does not
     * match.
     */
    private val pingStatsRegex = Regex("rtt min/avg/max/mdev = (\\d+\\.\\d+)/(\\d+\\.\\d+)/(\\d+\\.\\d+)/(\\d+\\.\\d+)")

    fun getServers(): List<Server> {
        if (allServers.isEmpty()) allServers = loadLeastServers()
        return allServers
    }

    /** The servers a user may use: all for VIP, the free ones otherwise. */
    fun getServersForUser(isVip: Boolean): List<Server> = if (isVip) getServers() else getServers().filter { !it.isVip }

    /**
     * Same lazy rule as getServers, but read from the stored area blob in parseServers' format; an
     * empty result is parsed again on each call.
     */
    fun getAreaServers(): List<Server> {
        if (areaServers.isEmpty()) {
            val blob = AppContext.prefs().getString("ufo_app_area_servers", "")
            areaServers = parseServers(blob)
        }
        return areaServers
    }

    /**
     * Drops servers whose lower-cased code is in host, so "RU" and "ru" both go. isAllCat picks
     * all servers, otherwise only location servers, kept in their sorted order.
     */
    fun getFilteredServers(isAllCat: Boolean): ArrayList<Server> {
        val host = setOf("tm", "ir", "ae", "sa", "eg", "ru", "by", "in")
        val data = if (isAllCat) getServers() else getLocationServers()
        return ArrayList(data.filter { it.code.lowercase() !in host })
    }

    /**
     * Only servers with sType 0, ordered by ServerComparator(9).
     */
    fun getLocationServers(): List<Server> =
        getServers().filter { it.sType == 0 }.sortedWith(ServerComparator(9))

    /**
     * Groups video-capable servers by service name in first-seen order, each group keyed by a
     * placeholder header Server carrying that name. Each group gets its own copies, rewritten so
     * city holds the former country and country holds the service. A server from country X listing
     * services A and B shows up under A and under B, with city X both times, and the edits go only
     * to the copies made here.
     */
    fun groupVideoServers(): LinkedHashMap<Server, MutableList<Server>> {
        val result = LinkedHashMap<Server, MutableList<Server>>()
        val serviceSet = LinkedHashSet<String>()

        val rawServerList = getServers()
            .asSequence()
            .filter { it.videoList.isNotEmpty() }
            .map { it.copy() }
            .toList()

        rawServerList.forEach { srv -> serviceSet.addAll(srv.videoList) }

        serviceSet.forEach { service ->
            val header = Server("", "", service, "", service, "", "", 0, 0, "", 0, false, 0, "", 0.0, "video", mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf(), null)
            val items = result[header] ?: mutableListOf()
            val focused = rawServerList.asSequence().filter { it.videoList.contains(service) }.map { it.copy() }.toList()
            items.addAll(focused)
            items.forEach {
                it.city = it.country
                it.country = service
                it.groupIcon = "video"
            }
            result[header] = items
        }
        return result
    }

    /**
     * Only servers with sType 2, ordered by ServerComparator(10).
     */
    fun getGameServers(): List<Server> =
        getServers().filter { it.sType == 2 }.sortedWith(ServerComparator(10))

    /**
     * Reads singbox/<name>.json from assets and passes the reader through b_2.K and then
     * StringDecoder.decodeSecret. Any failure, a missing asset included, yields an empty string.
     */
    fun readSingboxAsset(fileName: String): String {
        return try {
            val ctx = AppContext.app()
            val stream = ctx.assets.open("singbox/${fileName}.json")
            StringDecoder.decodeSecret(b_2.K(BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)))
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * An empty blob gives an empty list, and missing objects or arrays count as empty. A throw
     * part-way, such as a null entry in the array, is printed, and the servers added before it are
     * still returned.
     */
    fun parseServers(blob: String): ArrayList<Server> {
        val result = arrayListOf<Server>()
        try {
            if (blob.isNotEmpty()) {
                val parentJson = JSONObject(blob).optJSONObject("console") ?: JSONObject()
                val serversJson = parentJson.optJSONArray("athwartship") ?: JSONArray()
                repeat(serversJson.length()) { idx ->
                    val item = serversJson.optJSONObject(idx)
                    val cy = item.optString("voice")
                    val ct = item.optString("slashes")
                    val city = item.optString("transfers")
                    val vType = item.optString("hits")
                    val label = item.optString("fellow")
                    val isPaid = item.optBoolean("thermocouples")
                    val gradeVal = item.optInt("workload")
                    val blocksArr = item.optJSONArray("shape") ?: JSONArray()
                    val blockObjs = mutableListOf<Server.ServerConfig>()
                    repeat(blocksArr.length()) { i2 ->
                        val rawWrap = blocksArr.optJSONObject(i2).optString("follow")
                        val regionCode = blocksArr.optJSONObject(i2).optString("soon")
                        blockObjs.add(Server.ServerConfig(rawWrap, regionCode))
                    }
                    val followObj = item.optJSONObject("follow") ?: JSONObject()
                    val vidArr = followObj.optJSONArray("Video") ?: JSONArray()
                    val gameArr = followObj.optJSONArray("Game") ?: JSONArray()
                    val videos = mutableListOf<String>()
                    val games = mutableListOf<String>()
                    repeat(vidArr.length()) { vi -> videos.add(vidArr.optString(vi)) }
                    repeat(gameArr.length()) { gi -> games.add(gameArr.optString(gi)) }
                    // Location is always first; Video and Game follow only when their lists are
                    // non-empty, so an entry with games only gets [Location, Game].
                    val sectionTypes = mutableListOf<ServerType>().apply {
                        add(ServerType.Location)
                        if (videos.isNotEmpty()) add(ServerType.Video)
                        if (games.isNotEmpty()) add(ServerType.Game)
                    }
                    // Servers with workload 2 are only listed while the rewarded flag is on
                    val skipServer2 = if (gradeVal == 2) {
                        // With no ad config loaded the flag counts as on, so workload-2 servers
                        // are kept.
                        val rFlag = AdConfigHolder.current()?.config?.rewarded?.enabled ?: true
                        !rFlag
                    } else {
                        false
                    }
                    if (skipServer2) {
                    } else {
                        result.add(Server(cy, ct, vType, city, label, "", "", 0, label.getIcon(), "", 0, isPaid, gradeVal, "", 0.0, "", sectionTypes, videos, games, blockObjs, null))
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return result
    }

    /**
     * Replaces serverOrder outright with placeholder Servers named after each listed video and
     * game service, in listed order. A missing follow object leaves both lists empty.
     */
    fun applyFollowOrder(parent: JSONObject) {
        val followJson = parent.optJSONObject("follow") ?: JSONObject()
        val vidArr = followJson.optJSONArray("Video") ?: JSONArray()
        val gameArr = followJson.optJSONArray("Game") ?: JSONArray()
        val videos = mutableListOf<Server>()
        val games = mutableListOf<Server>()
        repeat(vidArr.length()) { vi ->
            val name = vidArr.optString(vi)
            videos.add(Server("", "", name, "", name, "", "", 0, 0, "", 0, false, 0, "", 0.0, "video", mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf(), null))
        }
        repeat(gameArr.length()) { gi ->
            val name = gameArr.optString(gi)
            games.add(Server(country = name, code = name, groupIcon = "game"))
        }
        serverOrder = ServerOrderType(videos, games)
    }

    /**
     * Each report builds a fresh AnalyticsHub, registers one named event and sends it at once.
     */
    fun reportPull(src: String?) {
        val bundle = AnalyticsHub()
        bundle.register("serverlist_pull", EventBundleFiller(src, 4))
        AnalyticsHub.send(bundle)
    }

    fun reportPullFailed(err: String?, url: String?) {
        val bundle = AnalyticsHub()
        bundle.register("serverlist_pull_failed", PullFailedListener(err, url, 2))
        AnalyticsHub.send(bundle)
    }

    /**
     * Uses the stored list when present: an object whose nested array holds the servers, which
     * also sets serverSource and serverOrder. Otherwise it falls back to
     * PaymentTagHolder.defaultServers(), read as a bare JSON array, or to nothing when that is
     * empty too. Parse errors are printed, and whatever was collected so far is returned.
     */
    fun loadLeastServers(): ArrayList<Server> {
        val collected = ArrayList<Server>()
        try {
            val rawList = AppContext.prefs().getString("ufo_app_least_servers", "")
            val listArr: JSONArray
            if (rawList.isEmpty()) {
                val fallbackStr = PaymentTagHolder.defaultServers()
                val fb = if (fallbackStr.isEmpty()) JSONArray() else JSONArray(fallbackStr)
                listArr = fb
            } else {
                serverSource = "backend"
                val parsed = JSONObject(rawList)
                val parentObj = parsed.optJSONObject("console") ?: JSONObject()
                applyFollowOrder(parentObj)
                listArr = parentObj.optJSONArray("athwartship") ?: JSONArray()
            }
            // Same entry mapping as parseServers, applied to whichever array was chosen above.
            repeat(listArr.length()) { idx ->
                val jo = listArr.optJSONObject(idx)
                val cy = jo.optString("voice")
                val ct = jo.optString("slashes")
                val city = jo.optString("transfers")
                val vType = jo.optString("hits")
                val label = jo.optString("fellow")
                val isPaid = jo.optBoolean("thermocouples")
                val gradeVal = jo.optInt("workload")
                val blocksArr = jo.optJSONArray("shape") ?: JSONArray()
                val blockObjs = mutableListOf<Server.ServerConfig>()
                repeat(blocksArr.length()) { i2 ->
                    val rawWrap = blocksArr.optJSONObject(i2).optString("follow")
                    val regionCode = blocksArr.optJSONObject(i2).optString("soon")
                    blockObjs.add(Server.ServerConfig(rawWrap, regionCode))
                }
                val followObj = jo.optJSONObject("follow") ?: JSONObject()
                val vidArr = followObj.optJSONArray("Video") ?: JSONArray()
                val gameArr = followObj.optJSONArray("Game") ?: JSONArray()
                val videos = mutableListOf<String>()
                val games = mutableListOf<String>()
                repeat(vidArr.length()) { vi -> videos.add(vidArr.optString(vi)) }
                repeat(gameArr.length()) { gi -> games.add(gameArr.optString(gi)) }
                val sectionTypes = mutableListOf<ServerType>().apply {
                    add(ServerType.Location)
                    if (videos.isNotEmpty()) add(ServerType.Video)
                    if (games.isNotEmpty()) add(ServerType.Game)
                }
                // Servers with workload 2 are only listed while the rewarded flag is on
                val skipServer = if (gradeVal == 2) {
                    val rewardFlag = AdConfigHolder.current()?.config?.rewarded?.enabled ?: true
                    !rewardFlag
                } else {
                    false
                }
                if (skipServer) {
                } else {
                    collected.add(Server(cy, ct, vType, city, label, "", "", 0, label.getIcon(), "", 0, isPaid, gradeVal, "", 0.0, "", sectionTypes, videos, games, blockObjs, null))
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return collected
    }

    /**
     * Runs ServerListTask(2) as the block on the IO dispatcher and returns its result.
     */
    suspend fun refreshServers(): Any? = withContext(Dispatchers.IO, ServerListTask(2))
}
