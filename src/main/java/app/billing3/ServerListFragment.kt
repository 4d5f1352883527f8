/*
 * Builds a grouped server picker for one category (location, video stream or game) and records the
 * user's pick for the host activity. refreshServers fills two shared collections: serverGroups
 * maps each group header Server to its members, and visibleServers holds the headers in display
 * order. setupView calls refreshServers before it hands both collections, by reference, to
 * VpnServerAdapter, so every later refresh must clear and refill them in place and then notify the
 * adapter. A tap goes through onServerSelected, which writes the choice into ServerState, usually
 * sets RESULT_OK and closes the host activity. The fragment stays on EventBus from onCreate to
 * onDestroy so that payment events can rebuild the list.
 */
package app.billing3

import account.UserStatus
import app.premium.VpnServerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.pack.deeply.words.R
import app.AppContext
import util.WebViewInflater as Utils
import base.BaseFragment
import com.pack.deeply.words.pages.bean.Server
import config.RemoteConfig
import databinding.FragmentVpnListBinding
import event.PayEvent
import events.RefreshServerListEvent
import footer.ItemFootVpnBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing2.ServerListManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import state.ServerClock
import app.pages.ServerState
import app.background.RegionGate
import app.activity.actions.DeferredAction

/**
 * 服务器列表 Fragment：按位置、视频、游戏分类展示服务器分组
 */
class ServerListFragment : BaseFragment<FragmentVpnListBinding>() {

    // 大分类
    private val category: String by lazy {
        (DeferredAction(this, 9)() as String?).orEmpty()
    }

    /**
     * Header rows in display order; the adapter reads this same instance, so it is only cleared
     * and refilled, never reassigned.
     */
    private val visibleServers: ArrayList<Server> = ArrayList()
    /**
     * Insertion-ordered map from header to members; lookups and contains checks depend on Server
     * equality.
     */
    private val serverGroups = LinkedHashMap<Server, MutableList<Server>>()
    /**
     * Holds a copy of the last non-empty selection.
     */
    private val selectedServers = mutableListOf<Server>()

    /**
     * Assigned in setupView only when context is non-null, and used again by payEvent.
     */
    lateinit var vpnListAdapter: VpnServerAdapter

    private var chosenServer: Server? = null

    // 候选服务器列表
    private var allServers: List<Server> = emptyList()

    /**
     * The feedback screen is launched through this; when it returns OK, the host activity also
     * returns OK and closes.
     */
    private val firstLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    /**
     * On an OK result it closes the host activity without setting a result of its own.
     */
    private val secondLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
    }

    // 按分组内不同地区数从多到少排序
    private fun sortedKeys(): List<Server> {
        // Sorts a copy of the keys, so the map's order stays as it is; sortWith is stable, so
        // groups with equal counts keep insertion order.
        return serverGroups.keys.toMutableList().apply {
            sortWith(compareByDescending { countUniqueLocations(serverGroups[it]) })
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVpnListBinding {
        return FragmentVpnListBinding.inflate(layoutInflater)
    }

    override fun releaseBinding() {
    }

    /**
     * 计算不同地区数：按城市和服务器类型去重计数
     */
    private fun countUniqueLocations(servers: List<Server>?): Int {
        // A null list gives 0; entries count as one place only when city and sType both match,
        // e.g. (Paris,0),(Paris,0),(Paris,1) gives 2.
        return servers?.map { it.city to it.sType }?.toSet()?.size ?: 0
    }

    override fun setupView() {
        // Must run before the adapter is built, because the adapter takes the two collections as
        // they stand.
        refreshServers()
        context?.let { ctx ->
            vpnListAdapter = VpnServerAdapter(ctx, visibleServers, serverGroups).apply {
                // Forwards the tapped header and its selected servers; the third callback argument
                // is ignored.
                holderHelper = { server, selected, _ ->
                    onServerSelected(server, selected)
                }
            }
        }

        // 添加底部"没找到合适地区？"提示（位于所有服务器列表之后）
        val footView = ItemFootVpnBinding.inflate(layoutInflater)
        footView.footTitle.text = getString(R.string.tell_us_you_need, category)
        com.bumptech.glide.c_2.J(footView.footTell) {
            // Opens FeedBackActivity by class name through firstLauncher.
            firstLauncher.launch(Intent().setClassName(requireContext(), "com.pack.deeply.words.pages.activity.FeedBackActivity"))
        }
        vpnListAdapter.headerView = footView.root
        binding?.vpnList?.adapter = vpnListAdapter

        // 初始化列表
        context?.let {
            // RecyclerView lays out nothing until a LayoutManager is set next to the adapter.
            binding?.vpnList?.layoutManager = LinearLayoutManager(it)
        }
    }

    /**
     * Has three paths: the fast group, a fixed (non-random) pick, and a random pick; an empty
     * selection returns without finishing.
     */
    private fun onServerSelected(server: Server, selected: List<Server>) {
        if (selected.isEmpty()) return
        selectedServers.clear()
        selectedServers.addAll(selected)
        if (selected.isNotEmpty()) {
            ServerState.selectedServer = server
            // Records the random-mode flag with the picked header's code and country.
            ServerState.connectionState = Triple(
                ServerState.isRandomMode,
                ServerState.selectedServer.code,
                ServerState.selectedServer.country
            )
            if (ServerState.isFastServer(ServerState.selectedServer)) {
                requireActivity().setResult(Activity.RESULT_OK)
                // The fast group returns OK and lets ServerState resolve the actual server.
                ServerState.changeServer(ServerState.resolveServer())
            } else {
                AppContext.prefs().putBoolean("server_selection_not_fast", true)
                if (!ServerState.isRandomMode) {
                    // 相同城市∩相同类型 中取 speed 最小的 1 个
                    val key = serverGroups.entries.firstOrNull { it.key.code == server.code }
                    val pool = key?.value
                    if (pool != null) {
                        // Keeps only members with the same city and sType as the first selected
                        // entry and takes the lowest speed value, e.g. speeds 80, 35, 120 give 35.
                        val fastest = pool
                            .filter { s -> s.city == selected[0].city && s.sType == selected[0].sType }
                            .minByOrNull { it.speed }

                        ServerState.serverList.clear()
                        if (fastest != null) { ServerState.serverList.add(fastest) }
                        if (fastest != null) {
                            requireActivity().setResult(Activity.RESULT_OK)
                            ServerState.currentServer = fastest
                            // The chosen server takes the header's icon.
                            fastest.groupIcon = server.groupIcon
                        }
                    }
                } else {
                    // VIP 已过期时排除 VIP 服务器，再随机选一个
                    val now = System.currentTimeMillis() + ServerClock.offset()
                    var candidates = selected
                    // The expiry defaults to 0 when never stored, so 0 <= now treats that user as
                    // expired and drops sType 1 servers.
                    if (Utils.readLong(0L, AppContext.prefs(), "vip_expiration_time") <= now) {
                        candidates = candidates.filter { it.sType != 1 }
                    }
                    // Returns without setting a result or finishing if filtering left nothing.
                    if (candidates.isEmpty()) return
                    ServerState.serverList.clear()
                    ServerState.serverList.addAll(candidates)
                    requireActivity().setResult(Activity.RESULT_OK)
                    ServerState.changeServer(candidates.random())
                    // The new current server shows the tapped group's icon.
                    ServerState.currentServer.groupIcon = server.groupIcon
                }
            }
        } else {
            return
        }
        // Reached by every path except the early returns.
        requireActivity().finish()
    }

    fun refreshServers() {
        serverGroups.clear()
        // The category is matched against localized strings each time this runs.
        val sources: Map<Server, MutableList<Server>> = when (category) {
            getString(R.string.location) -> {
                // When free_location is true (the default), sType 0 is excluded; otherwise sType
                // -1 is excluded.
                val showFree = AppContext.prefs().getBoolean("free_location", true)
                val result = LinkedHashMap<Server, MutableList<Server>>()
                val copies = ServerListManager.getServers()
                    .filter { if (showFree) it.sType != 0 else it.sType != -1 }
                    .map { it.copy() }
                // groupBy keeps codes in order of first appearance, and that order becomes the map
                // order.
                val byCode = copies.groupBy { it.code }
                for ((areaCode, _) in byCode) {
                    val areaServers = byCode[areaCode] ?: continue
                    // The key is the first copy with this code. That same object is also in
                    // areaServers, so both get the "location" icon.
                    val area = copies.firstOrNull { it.code == areaCode }
                    area?.groupIcon = "location"
                    if (area != null) {
                        // mapTo sets the icon on each member and gives a mutable ArrayList.
                        result.put(area, areaServers.mapTo(ArrayList()) { it.groupIcon = "location"; it })
                    }
                }
                result
            }

            getString(R.string.video_stream) -> ServerListManager.groupVideoServers()

            getString(R.string.game) -> {
                val data = LinkedHashMap<Server, MutableList<Server>>()
                val tmpServers = ServerListManager.getServers()
                    .filter { it.gameList.isNotEmpty() }
                    .map { it.copy() }
                // A LinkedHashSet removes duplicate tags and keeps first-seen order, e.g. [A,B]
                // and [B,C] give A, B, C.
                val tmpTags = LinkedHashSet<String>()
                tmpServers.forEach {
                    tmpTags.addAll(it.gameList)
                }

                tmpTags.forEach { tag ->
                    val area = Server(
                        country = tag,
                        code = tag,
                        groupIcon = "game"
                    )
                    val list = data[area] ?: mutableListOf()
                    // Members are copied again for each tag, so a server listed under two tags
                    // appears once in each group.
                    val sublist = tmpServers.filter { it.gameList.contains(tag) }.map { it.copy() }
                    list.addAll(sublist)
                    // City takes the server's former country and country becomes the tag, e.g.
                    // country "Japan" under tag "T" becomes city "Japan", country "T".
                    data[area] = list.onEach {
                        it.city = it.country
                        it.country = tag
                        it.groupIcon = "game"
                    }
                }
                data
            }

            else -> emptyMap()
        }

        serverGroups.putAll(sources)

        visibleServers.clear()
        // Video and game use the manager's order, filtered to keys that are present, and fall back
        // to sortedKeys only when none match; keys missing from a non-empty filtered order get no
        // row.
        val sts = when (category) {
            getString(R.string.location) -> sortedKeys()
            getString(R.string.video_stream) -> {
                val priority = ServerListManager.serverOrder.video
                priority.filter { serverGroups.keys.contains(it) }.ifEmpty { sortedKeys() }
            }

            getString(R.string.game) -> {
                val priority = ServerListManager.serverOrder.game
                priority.filter { serverGroups.keys.contains(it) }.ifEmpty { sortedKeys() }
            }

            else -> null
        }
        // An unmatched category gives null, so no rows.
        visibleServers.addAll(sts.orEmpty())

        // 位置分类：追加最快、免费、奖励和高速分组
        if (category == getString(R.string.location)) {
            val freeServers = ServerListManager.getLocationServers()
            var freeServer: Server? = null
            if (!UserStatus.isVip()) {
                freeServer = Server(
                    country = getString(R.string.free_locations),
                    code = "free",
                    groupIcon = "location"
                )
            }
            val tonearest = getString(R.string.fastest_location)
            // Fast always goes at 0 and free at 1 for non-VIP users; reward and high-speed are
            // inserted after these at fixed indexes.
            visibleServers.add(0, Server(
                country = tonearest,
                code = "fast"
            ))

            if (freeServer != null) {
                visibleServers.add(1, freeServer)
            }

            // A new instance, separate from the row at index 0, so the adapter finds its members
            // through Server equality.
            serverGroups.put(
                Server(
                    country = tonearest,
                    code = "fast"
                ), ServerListManager.getFilteredServers(UserStatus.isVip()))

            if (freeServer != null) {
                serverGroups.put(freeServer, freeServers.toMutableList())
            }

            // 奖励区：远程配置开启（默认开启）时展示
            if ((RemoteConfig.current()?.features?.rewardLocations?.enabled ?: true) && !UserStatus.isRewardDisabled()) {
                val paidServers = ServerListManager.getGameServers()

                if (paidServers.isNotEmpty()) {
                    val locationSummary = Server(
                        country = getString(R.string.reward_locations),
                        code = "reward",
                        groupIcon = "location"
                    )
                    // Inserting at index 2 needs at least two rows already in the list.
                    visibleServers.add(2, locationSummary)
                    serverGroups.put(locationSummary, paidServers.toMutableList())
                }
            }

            // 高速区：最多 10 个 VIP 服务器
            if (!RegionGate.isRestrictedLocale()) {
                // The first 10 sType 1 servers in the manager's order.
                val highSpeedServers = ServerListManager.getAreaServers()
                    .filter { it.sType == 1 }
                    .take(10)

                if (highSpeedServers.isNotEmpty()) {
                    val highSpeedSummary = Server(
                        country = getString(R.string.high_speed),
                        code = "high",
                        groupIcon = "location"
                    )
                    val now = System.currentTimeMillis() + ServerClock.offset()
                    // The index depends only on the stored expiry, not on isVip(): expired or
                    // never set gives 2, otherwise 1. For example, with fast, free and reward
                    // present, index 2 gives fast, free, high, reward.
                    val index = if (Utils.readLong(0L, AppContext.prefs(), "vip_expiration_time") <= now) 2 else 1
                    visibleServers.add(index, highSpeedSummary)
                    serverGroups.put(highSpeedSummary, highSpeedServers.toMutableList())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts the whole fragment lifetime, paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // 页面曝光上报
        val eventKey = when (category) {
            getString(R.string.video_stream) -> "serverlist_video_pv"
            getString(R.string.game) -> "serverlist_game_pv"
            else -> ""
        }
        if (eventKey.isNotEmpty()) {
            Utils.logEvent(eventKey, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        // 收到支付事件后刷新列表
        lifecycleScope.launch(Dispatchers.Main) {
            refreshServers()
            // A full refresh is needed because both collections were rebuilt in place.
            vpnListAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshServerList(event: RefreshServerListEvent) {
        lifecycleScope.launch(Dispatchers.Main) {
            RefreshListJob(this@ServerListFragment).run()
        }
    }

}
