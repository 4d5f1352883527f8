/*
 * The home tab of a VPN client starts and stops the sing-box tunnel through BoxService, shows
 * tunnel and server state in its views, and reports each connect's outcome as analytics events. A
 * connect runs from startConnect through ensureConfigReady into createConfigAndConnect, which
 * builds the config, waits on the interstitial, may pick fast-location nodes, then asks for VPN
 * consent or starts the service. Tunnel status comes back through hotSwap into setStatus, which
 * reads and resets shared flags (userClickStart, isConnectedNow, isSwitching, wasUserInitiated) to
 * choose what to log and whether to reconnect. updateVisibility picks one AdStage for the bottom
 * bars, and EventBus events, registered in setupViews and unregistered in onDestroyView, trigger
 * connects, retries and label text.
 */
package app.billing3

import account.UserGate
import ads.startup.AdLogger
import ads.startup.AdManager
import ads.BannerAdHelper
import app.tasks3.AnalyticsHub
import analytics.HubRepository
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.bean.Group
import config.RemoteConfig
import app.pages.AppSettings
import app.pages.collectAroundCall
import app.pages.ServerState
import core.VpnStateHolder
import databinding.HomeBinding
import app.dialog.FeedbackSurveyDialog
import app.dialog.MultiDialog
import app.dialog.NoInternetDialog
import event.ConnectRetryEvent
import event.DiscountEvent
import event.GroupUpdateEvent
import event.RefreshEvent
import event.ServerRefreshedEvent
import event.SoonConnectEvent
import event.StartConnectEvent
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.bg.ServiceNotification
import io.nekohasekai.sfa.constant.Status
import io.nekohasekai.sfa.utils.CommandClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.pack.deeply.words.R
import service.KeepAlive
import app.billing2.LocaleManager
import stage.ConnectStage
import state.ConnectStatus
import state.ServerStateType
import app.AppContext
import util.AbGroup
import util.AdRefreshGate
import util.ConfigBuilder
import util.ConfigState
import app.background.CountdownTimer
import app.background.NodeGroupSplitter
import util.NodeStats
import app.background.RegionGate
import util.RelaxMode
import app.background.SingBoxConfig
import util.StateChangeListener
import util.ToastHelper
import app.billing.BillingViewModel2
import viewmodel.ConnectionTimer
import java.util.Locale

/**
 * Acts as the StateChangeListener whose onStateChanged wires the observers, as the
 * CountdownCallback a CountdownTimer reports to, and as the CommandClient handler whose
 * updateGroups receives the tunnel's outbound groups.
 */
class HomeFragment : BaseFragment<HomeBinding>() , StateChangeListener, app.background.CountdownCallback,
    CommandClient.Handler {

    /**
     * Built in setupViews from the binding, so it is null before the view exists; every use goes
     * through ?. and receives ConnectStage values as the connect progresses.
     */
    private var stageController: com.velvovik.adapters.exchange.nativead.a_2? = null
    /**
     * Cancelled whenever the tunnel reports Stopped.
     */
    private var statsJob: Job? = null
    /**
     * With lastStatusChangeTime, this drops a repeat of the same status within statusDebounceMs;
     * e.g. Stopped at t=1000 and again at t=1050 is ignored, but at t=1100 it runs, since
     * 1100-1000 is not below 100.
     */
    private var connectStatus: Status? = null
    private var lastStatusChangeTime = 0L
    /**
     * The coroutine that asks for VPN consent or starts the service; a new connect cancels the old
     * one, and stopConnect cancels it so a pending start cannot fire after a stop.
     */
    private var connectJob: Job? = null
    private var discountJob: Job? = null
    @Volatile
    private var lastClickTime = 0L
    /**
     * Set by startConnect's userClick and forced true by every onClick; setStatus reads it to
     * decide the finish reason and whether a failed connect gets the failure dialog.
     */
    private var userClickStart = false
    /**
     * Filled from viewModel.growthFlow and cleared by the help dialog's callback, so the help
     * dialog needs a fresh signal before it can show again.
     */
    private var canShowHelp = false
    /**
     * Reset to false on each Stopped; Started logs the network type only while it is false.
     */
    private var connectEventSent = false
    /**
     * Taken per connect in createConfigAndConnect and read on the following Stopped to decide
     * whether a short disconnect counts as a fast-location fault.
     */
    private var wasUserInitiated = false
    /**
     * Set once the connect coroutine has started or requested the service with showConnected;
     * onResume opens ConnectStartedActivity and clears it, and stopConnect clears it first.
     */
    private var shouldStartConnectedActivity = false
    /**
     * Mirrors onHiddenChanged, since tab switches hide the fragment without pausing it.
     */
    private var fragmentHidden = false
    /**
     * Made in startCountdown; onPause stops its ticking, onResume restarts it, onDestroy cancels
     * it.
     */
    private var countdownTimer: CountdownTimer? = null
    private var disconnectJob: Job? = null
    private var rewardJob: Job? = null
    /**
     * True while a Stopped belongs to a server switch; cleared at each connect attempt and on
     * Started, and it keeps the idle layout hidden between the stop and the reconnect.
     */
    private var isSwitching = false
    private var pendingConnect = false
    /**
     * True only after Started and until the next connect attempt or a switching Stopped; setStatus
     * uses it to tell a finished session from a connect that never came up.
     */
    private var isConnectedNow = false
    private var promptShown = false
    /**
     * Marks the next connect as automatic even if userClickStart is set; createConfigAndConnect
     * consumes it, so it affects one connect only.
     */
    var isAutoProtectConnect = false

    /**
     * Listens for outbound groups; connect() is called on each Started and disconnect() on
     * onDestroy, and updates arrive in updateGroups.
     */
    private val commandClient = CommandClient(
        lifecycleScope, CommandClient.ConnectionType.Groups, this
    )
    /**
     * Assigned in init because the Activity Result API needs registration while the fragment is
     * being constructed, before it is created.
     */
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Scoped to the host activity, so other screens of the same activity see the same state, flows
     * and isSwitching flag.
     */
    private val viewModel: BillingViewModel2 by activityViewModels()
    private val notificationPermissionLauncher: ActivityResultLauncher<String>
    /** The server screen: a pick (its RESULT_OK) shows on the home tab at once. */
    private val serverLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // refreshState(3) only refreshes the server label and serverFlow; the connect state is
        // resynced only for kind 2.
        if (it.resultCode == Activity.RESULT_OK) refreshState(3)
    }
    /**
     * Set by startCountdown; while non-empty and the countdown bar exists, updateVisibility picks
     * the DISCOUNT stage for non-VIP users.
     */
    private var countdownInfo = ""
    /**
     * Remembers the last non-blank Stopped message so a later Stopped with a blank message still
     * reports a server name; cleared on Started.
     */
    private var lastServerName = ""
    private val bannerHelper: BannerAdHelper = AdManager.bannerHelper

    // 同一状态在该间隔内重复回调时忽略
    private val statusDebounceMs = 100L
    /**
     * The stage last applied by updateVisibility; an equal non-banner stage is not redrawn.
     */
    private var bannerState: AdStage = AdStage.NONE

    init {
        vpnPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a granted consent starts the service; a refusal leaves the tunnel
                    // stopped.
                    BoxService.start()
                }
            }
        notificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                // Stored whatever the user answered, so onStateChanged asks for the notification
                // permission at most once.
                AppContext.get().putBoolean("isRequestedPostPermission", true)
            }
    }

    /**
     * Suspends until ConfigBuilder settles; READY lets the connect go on, while CREATING and BUSY
     * each show their own toast, log start_failed with "config creating" and return false so
     * startConnect stops there.
     */
    private suspend fun ensureConfigReady(activity: MainActivity): Boolean {
        when (ConfigBuilder.awaitState()) {
            ConfigState.READY -> return true
            ConfigState.CREATING -> {
                ToastHelper.show(activity, getString(R.string.config_creating))
                showFailure("config creating")
            }
            ConfigState.BUSY -> {
                ToastHelper.show(activity, getString(R.string.config_creating_try_later))
                showFailure("config creating")
            }
        }
        return false
    }

    /**
     * Builds the tunnel config for the current server and starts the service; each early return
     * logs start_failed with its reason, and any exception is caught and logged the same way with
     * its message.
     */
    private suspend fun createConfigAndConnect(activity: MainActivity, showConnected: Boolean) {
        isSwitching = false
        isConnectedNow = false
        AppSettings.updateSession(android.support.v4.media.session.b_2.w())
        // Starting makes updateButtonVisibility show the connecting layout until a status arrives.
        viewModel.setState(ServerStateType.Starting)
        stageController?.c(ConnectStage.STAGE_1)
        try {
            // A missing or blank config text or a missing config file aborts before anything is
            // parsed.
            val configJson = SingBoxConfig.readConfig(activity.assets, "")
            val configFile = SingBoxConfig.prepareConfigFile(activity.filesDir, activity.assets)
            if (configJson == null || configJson.isBlank() || configFile == null) {
                showFailure("get config failed")
                return
            }
            // createConfig needs the config's outbounds array, so a config without one is rejected
            // here.
            val outbounds = JSONObject(configJson).optJSONArray("outbounds")
            if (outbounds == null) {
                showFailure("get outbounds failed")
                return
            }
            // For example, userClickStart true with isAutoProtectConnect true gives userInitiated
            // false, which also keeps fast-location node picking off for this connect.
            val userInitiated = userClickStart && !isAutoProtectConnect
            isAutoProtectConnect = false
            wasUserInitiated = userInitiated
            // A user's connect waits for the connect interstitial before the route is chosen.
            kotlinx.coroutines.coroutineScope { with(InterstitialWaitJob(this@HomeFragment, userInitiated, activity)) { run() } }
            // The fast-location path needs the remote switch (true when unset), the
            // fastest-location server and a user-initiated connect; pickNodes gets the current
            // connection duration.
            val fastNodes = if (AppContext.get().getBoolean("fast_location_ab_switch", true) &&
                ServerState.isFastServer(ServerState.currentServer) && userInitiated
            ) {
                NodeGroupSplitter.pickNodes(ConnectionTimer.duration())
            } else {
                // With the switch on but the path not taken, the splitter is reset with the first
                // failing reason, checked in this order: not the fast server, then not
                // user-initiated.
                if (AppContext.get().getBoolean("fast_location_ab_switch", true)) {
                    val reason = if (!ServerState.isFastServer(ServerState.currentServer)) {
                        "connect_not_fast"
                    } else if (!userInitiated) {
                        "connect_not_user_initiated:userClickStart=$userClickStart,isAutoProtectConnect=$isAutoProtectConnect"
                    } else {
                        "connect_not_eligible"
                    }
                    NodeGroupSplitter.resetState(reason, true)
                }
                null
            }
            // A false result means the config could not be built for this server's protocol, so
            // the user sees the not-supported toast.
            val created = viewModel.createConfig(configFile, outbounds, fastNodes)
            if (!created) {
                ToastHelper.show(activity, getString(R.string.not_support_protocol))
                showFailure("no server")
                return
            }
            // Marks when this attempt began; the first Started measures the first-connect delay
            // from it.
            ServerState.lastUpdateMillis = System.currentTimeMillis()
            connectJob?.cancel()
            connectJob = lifecycleScope.launch(Dispatchers.Main.immediate) {
                // VpnService.prepare returns a consent intent while the app is not yet the
                // prepared VPN app and null once consent exists, so the service starts directly
                // only in the second case.
                val intent = VpnService.prepare(activity)
                if (intent != null) {
                    vpnPermissionLauncher.launch(intent)
                } else {
                    BoxService.start()
                }
                shouldStartConnectedActivity = showConnected
            }
        } catch (e: Exception) {
            showFailure("create config failed:" + e.message)
        }
    }

    /**
     * Stores reason as ConnectStatus.lastError, then logs start_failed with that stored value for
     * the default type, or con_failed for any other type; only con_failed swaps a blank reason for
     * "unknown", e.g. showFailure("", "con_failed") logs "unknown".
     */
    fun showFailure(reason: String, type: String = "start_failed") {
        ConnectStatus.lastError = reason
        val errorReason = if (reason.isBlank()) "unknown" else reason
        if (type == "start_failed") {
            val hub = AnalyticsHub()
            hub.register("start_failed") { bundle ->
                bundle.putString("reason", ConnectStatus.lastError)
            }
            AnalyticsHub.send(hub)
            return
        }
        val hub = AnalyticsHub()
        hub.register("con_failed") { bundle ->
            bundle.putString("reason", errorReason)
        }
        AnalyticsHub.send(hub)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return HomeBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Wires all observers once the view exists; on API 33 and up it asks for the notification
     * permission until the stored flag says it was asked once.
     */
    override fun onStateChanged() {
        VpnStateHolder.listener = this
        if (Build.VERSION.SDK_INT >= 33) {
            if (!AppContext.get().getBoolean("isRequestedPostPermission", false)) {
                notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }
        }
        // The server flag follows serverFlow while the fragment is at least CREATED; refreshState
        // writes that flow.
        AppSettings.observeFlow(this, viewModel.serverFlow, Lifecycle.State.CREATED) {
            updateServerIcon()
        }
        // The connect and idle layouts and the routing bar follow every view-model state change.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            updateButtonVisibility(state)
        }
        // The "help us grow" signal lets the help dialog show after the next disconnect.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.growthFlow.collectAroundCall { canShowHelp = it } }

        // A vertical bounce of the no-click view: 0, 25, 0, 25, 0 pixels over one second, played
        // once.
        val connectedAnim = ObjectAnimator.ofFloat(
            (binding as HomeBinding?)?.homeNoClickView,
            "translationY",
            0f, 25f, 0f, 25f, 0f
        )
        connectedAnim.duration = 1000L

        viewLifecycleOwner.lifecycleScope.launch {
            connectedAnim.start()
        }

        // Only a non-empty countdown replaces the city label; an empty one leaves the label as it
        // is.
        viewModel.discount.observe(viewLifecycleOwner) { countdown ->
            if (countdown.isNotEmpty()) {
                setBannerText(countdown)
            }
        }

        // Changes in the VPN or ad-block flows re-run updateVisibility, which may switch the
        // bottom bar.
        AppSettings.observeWhenStarted(this, AppSettings.vpnFlow) {
            updateVisibility("vpn")
        }
        AppSettings.observeWhenStarted(this, AppSettings.adblockFlow) {
            updateVisibility("adblock")
        }
        // The reward entry follows the VIP expiry the user-info refresh stores (it sets loginFlag after storing it).
        AppSettings.observeWhenStarted(this, AppSettings.loginFlag) { updateFeedbackEntry() }
        // On an app start flagged is_startup with no tunnel running, the startup server is applied
        // and a connect starts with userClick false, so it counts as automatic.
        if (AppContext.get().getBoolean("is_startup", false) && !VpnStateHolder.isRunning()) {
            ServerState.applyServer(ServerState.pickStartupServer())
            startConnect()
        }
    }

    override fun setupViews() {
        // Registered here and unregistered in onDestroyView, so each view creation registers once;
        // the sticky DiscountEvent arrives right after this call.
        EventBus.getDefault().register(this)
        // setupViews runs only with a binding present, so the controller always gets a non-null
        // one.
        stageController = com.velvovik.adapters.exchange.nativead.a_2(this, binding!!)
        (binding as HomeBinding?)?.testCard?.visibility = View.GONE
        (binding as HomeBinding?)?.testCard?.setOnClickListener { startActivity(Intent(requireContext(), com.pack.deeply.words.pages.activity.TestSwitchActivity::class.java)) }

        // The routing-mode bar is wired only in the China region; onResume and
        // updateButtonVisibility hide it elsewhere.
        if (RegionGate.isChinaRegion()) {
            (binding as HomeBinding?)?.let { b ->
                com.bumptech.glide.c_2.J(b.routingModeBar) {
                    onClick(6)
                }
                Glide.with(AppContext.context())
                    .load(R.drawable.ic_routing_mode)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(CircleCrop())
                    .error(R.mipmap.icon_app_default)
                    .into(b.routingModeIcon)
            }
        }

        // On first connects, the text between the parentheses is coloured; start and end come from
        // indexOf, so the span covers "(" but not ")".
        if (AppContext.get().getBoolean("first_connecting", true)) {
            (binding as HomeBinding?)?.let { b ->
                val contentView = b.firstConnectContent
                val text = contentView.text
                val content = SpannableString(getString(R.string.first_connect_content))
                // 括号内的文字高亮
                val start = text.indexOf("(")
                val end = text.indexOf(")")
                // let is inline, so a missing context returns from setupViews itself and nothing
                // below this point gets set up.
                val ctx = context ?: return
                val color = ctx.getColor(R.color.color_0DC003_00A74D)
                content.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentView.text = content
            }
        }

        // A first start has picked no server yet: the fastest location, the server list's first row.
        if (ServerState.currentServer.code.isEmpty()) ServerState.applyServer(ServerState.pickStartupServer())
        // The fastest-location server shows a fixed label instead of its country.
        val currentServer = ServerState.currentServer
        (binding as HomeBinding?)?.homeCountryIcon?.setImageResource(currentServer.icon)
        (binding as HomeBinding?)?.homeCountryName?.text =
            if (ServerState.isFastServer(currentServer)) getString(R.string.fastest_location) else currentServer.country

        (binding as HomeBinding?)?.let {
            // Each lambda passed with a view calls onClick with the id whose branch serves that
            // view: 7 free start, 8 connect toggle, 9 server list, 0 cancel, 1 hub, 2 upgrade, 3
            // event, 4 reward, 5 feedback.
            com.bumptech.glide.c_2.J(it.startFreeTv) { onClick(7) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.homeConnectLayout) { onClick(8) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.homeNoConnectLl) { onClick(9) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.homeConnectCancel) { onClick(0) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.hubSwitch) { onClick(1) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.btnUpgrade) { onClick(2) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.halloweenUpgrade) { onClick(3) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.rewardedEntryCl) { onClick(4) }
        }
        (binding as HomeBinding?)?.let {
            com.bumptech.glide.c_2.J(it.feedbackEntryIv) { onClick(5) }
        }
    }

    override fun applyWindowInsets() {
        val b = binding as HomeBinding?
        if (b != null) {
            // Only the top padding changes to the status-bar height, and the insets are returned
            // as they came, so child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(b.root) { v, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.setPadding(v.paddingLeft, bars.top, v.paddingRight, v.paddingBottom)
                insets
            }
        }
    }

    /**
     * Puts the home tab back to idle: Stopped state, zero traffic counters and a zero connection
     * timer.
     */
    fun resetConnectionState() {
        viewModel.setState(ServerStateType.Stopped)
        viewModel.uploadBytes.longValue = 0L
        viewModel.downloadBytes.longValue = 0L
        ConnectionTimer.elapsed.longValue = 0L
    }

    /**
     * The countdown's text goes to the city label through setBannerText on the main dispatcher.
     */
    fun updateDisplayTime(displayText: String, finished: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            setBannerText(displayText)
        }
    }

    /**
     * Tears down the slot's banner view when one exists, then hides the helper's ad view and
     * cancels its refresh and load jobs so no banner comes back; every non-banner stage and
     * onDestroyView call it.
     */
    fun releaseBannerAds() {
        val helper = bannerHelper
        val bannerView = AdManager.bannerSlot().bannerView
        if (bannerView != null) {
            val impl = bannerView.b
            impl.E(false)
            val content = impl.c
            content.d0(null)
            content.n = ""
            content.e = null
            val request = impl.l
            if (request != null) {
                com.velvovik.internal.services.k.i.k(request)
            }
            impl.K(false)
        }
        helper.adView?.visibility = View.GONE
        helper.refreshJob?.cancel()
        helper.loadJob?.cancel()
    }

    /**
     * Applies a tunnel status once per change: Stopped and Started each run their branch, any
     * other status only updates the debounce fields.
     */
    fun setStatus(status: Status, message: String?) {
        val currentTime = System.currentTimeMillis()

        if (connectStatus == status && currentTime - lastStatusChangeTime < statusDebounceMs) {
            return
        }
        connectStatus = status
        lastStatusChangeTime = currentTime
        when (status) {
            // Handles every stop: normal disconnects, failed connects and the stop half of a
            // server switch.
            Status.Stopped -> {
                AppContext.get().putBoolean("user_curr_connect_state", false)
                // skipOnce suppresses the ad refresh for exactly one Stopped and is then cleared.
                if (AdRefreshGate.skipOnce) {
                    AdRefreshGate.skipOnce = false
                } else {
                    AdManager.refreshAds()
                }

                // 同时取消保活任务
                val keepAliveJob = KeepAlive.job
                if (keepAliveJob != null && keepAliveJob.isActive) {
                    KeepAlive.job?.cancel()
                }
                AppSettings.isConnected = false

                // A "no space" stop message, in any case, gets a toast; the check needs the
                // activity, so a detached fragment skips it.
                if (!message.isNullOrEmpty() && message.contains("no space", ignoreCase = true)) {
                    val act: Context? = activity
                    if (act != null) {
                        val tip = act.getString(R.string.failed_to_not_space)
                        ToastHelper.show(act, tip)
                    }
                }

                // The view model's switching flag moves into this fragment's isSwitching, and
                // switchFlag keeps it for the reconnect and the fault checks below.
                val switchFlag = viewModel.isSwitching
                if (switchFlag) {
                    viewModel.isSwitching = false
                    this.isSwitching = true
                    this.isConnectedNow = false
                }

                // The stop message stands for the server name in the analytics events, falling
                // back to the last one seen, then to "unknown".
                val serverNameFromMessage = message?.takeIf { it.isNotBlank() }
                if (serverNameFromMessage != null) {
                    lastServerName = serverNameFromMessage
                }
                val serverName = serverNameFromMessage ?: lastServerName.ifBlank { "unknown" }
                // This reduces to isConnectedNow or isSwitching: con_finish is logged only for a
                // session that reached Started or for a switch.
                if ((!isSwitching && isConnectedNow) || isSwitching) {
                    val duration = ConnectionTimer.duration()

                    val upload = ServiceNotification.upload
                    val download = ServiceNotification.download
                    // The reason is "switch" for switches, "manual" when not started by a user
                    // click, otherwise "out" if the active network is a VPN and "error--" plus the
                    // message if not.
                    val reason = when {
                        isSwitching -> "switch"
                        !userClickStart -> "manual"
                        else -> {
                            // 断开时当前网络是否为 VPN
                            val onVpn = run {
                                // Any exception counts as not on a VPN, as does a missing
                                // connectivity service, active network or capability set.
                                runCatching {
                                    val cm = ContextCompat.getSystemService(
                                        AppSettings.application(),
                                        ConnectivityManager::class.java
                                    ) ?: return@run false
                                    val nw = cm.activeNetwork ?: return@run false
                                    val nc = cm.getNetworkCapabilities(nw) ?: return@run false
                                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                        true
                                    } else {
                                        if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                        }
                                        false
                                    }
                                }.getOrDefault(false)
                            }
                            if (onVpn) "out" else "error--$message"
                        }
                    }
                    // Traffic totals go out in megabytes with two decimals through formatMb.
                    val hub = AnalyticsHub()
                    hub.register("con_finish") { bundle ->
                        bundle.putString("reason", reason)
                        bundle.putString("error", serverName)
                        bundle.putLong("duration", duration)
                        bundle.putString("upload", formatMb(upload))
                        bundle.putString("download", formatMb(download))
                    }
                    AnalyticsHub.send(hub)
                }
                // A user connect that never reached Started: con_failed is logged once while the
                // activity's connectResultLogged is unset, but the failure dialog shows each time.
                if (!isConnectedNow && userClickStart && !isSwitching) {
                    if (!(requireActivity() as MainActivity).connectResultLogged) {
                        (requireActivity() as MainActivity).connectResultLogged = true

                        showFailure(serverName, "con_failed")
                    }
                    // The connect-failure dialog's retry reconnects through onConnectRetryEvent.
                    MultiDialog(1, requireActivity(), false).apply { callback = { EventBus.getDefault().post(ConnectRetryEvent()) } }.show()
                }
                // Traffic counters are zeroed here so the next session's con_finish starts from
                // zero.
                connectEventSent = false
                ServiceNotification.upload = 0L
                ServiceNotification.download = 0L
                statsJob?.cancel()
                // Fault checks run in order: a session of 60 s or longer resets, e.g. 75000 ms
                // gives "disconnect_duration_ge_60s:75s"; then a non-fast server resets; then a
                // non-user or switching connect resets; only what remains counts as a fault.
                if (AppContext.get().getBoolean("fast_location_ab_switch", true)) {
                    val duration = ConnectionTimer.duration()
                    val eligible = wasUserInitiated && !switchFlag
                    val isFast = ServerState.isFastServer(ServerState.currentServer)
                    if (duration >= 60000L) {
                        NodeGroupSplitter.resetState("disconnect_duration_ge_60s:" + duration / 1000 + "s", true)
                    } else if (!isFast) {
                        NodeGroupSplitter.resetState("disconnect_not_fast", true)
                    } else if (!eligible) {
                        NodeGroupSplitter.resetState(
                            "disconnect_not_user_initiated:wasUserInitiated=$wasUserInitiated,isAutoReconnect=$switchFlag",
                            true
                        )
                    } else {
                        NodeGroupSplitter.faultCount++
                        val wasGroupB = NodeGroupSplitter.group == AbGroup.GROUP_B
                        // A fault in group B moves the user back to NORMAL and clears both node
                        // lists, so the next connect does not reuse them.
                        if (wasGroupB) {
                            NodeGroupSplitter.group = AbGroup.NORMAL
                            NodeGroupSplitter.primaryNodes = emptyList()
                            NodeGroupSplitter.backupNodes = emptyList()
                        }
                        // The no-internet dialog appears only when the tab is visible, and its
                        // action reconnects as a user click.
                        if (wasGroupB && isVisible) {
                            val hub = AnalyticsHub()
                            hub.register("net_fault_show", null)
                            AnalyticsHub.send(hub)
                            NoInternetDialog(requireContext()) {
                                startConnect(userClick = true)
                            }.show()
                        }
                    }
                }
                resetConnectionState()
                LocaleManager.restartLocaleSync(false)
                // A switch reconnects straight away to the newly chosen server as an automatic
                // connect.
                if (switchFlag) {
                    lifecycleScope.launch {
                        startConnect()
                    }
                }

                // The help dialog shows at most once: only while show_help is still 0, after the
                // growth signal, and once a successful network test is recorded; the time stored
                // below blocks any later showing.
                if (AppContext.get().getLong("show_help", 0L) == 0L && canShowHelp &&
                    AppContext.get().getBoolean("record_net_success", false)
                ) {
                    val hub = AnalyticsHub()
                    hub.register("helpus_show", null)
                    AnalyticsHub.send(hub)
                    val dialog = MultiDialog(3, requireActivity(), false)
                    dialog.show()
                    dialog.callback = {
                        canShowHelp = false
                    }
                    AppContext.get().putLong("show_help", System.currentTimeMillis())
                }
                // Other screens listening for RefreshEvent update after every stop.
                EventBus.getDefault().post(RefreshEvent())
            }

            // Handles a tunnel that came up, marking the session connected and clearing switch
            // state.
            Status.Started -> {
                lastServerName = ""
                AppContext.get().putBoolean("user_curr_connect_state", true)
                AdManager.refreshAds()
                // Group updates start flowing into updateGroups once the tunnel is up.
                commandClient.connect()
                val currentNet = BillingViewModel2.networkType()
                KeepAlive.start(currentNet)
                status.toString()

                AppSettings.isConnected = true
                isConnectedNow = true
                isSwitching = false
                // User properties are sent the first time this device ever connects.
                if (!AppContext.get().getBoolean("user_is_connected", false)) {
                    AppContext.get().putBoolean("user_is_connected", true)
                    AnalyticsHub.sendUserProperties(AnalyticsHub())
                }
                // The first-connect delay is whole seconds since this attempt began, never below
                // "1": 2500 ms stores "2", 800 ms stores "1".
                if (AppContext.get().getString("user_first_connect_time", "").length == 0) {
                    val elapsed = System.currentTimeMillis() - ServerState.lastUpdateMillis
                    val delay = if (elapsed / 1000L > 0L) {
                        ((System.currentTimeMillis() - ServerState.lastUpdateMillis) / 1000L).toString()
                    } else {
                        "1"
                    }
                    AppContext.get().putString("user_first_connect_time", delay)

                    AnalyticsHub.sendUserProperties(AnalyticsHub())
                }
                if (!connectEventSent) {
                    AnalyticsHub().logNetType(BillingViewModel2.networkType())
                }
                viewModel.setState(ServerStateType.Started)
                // connectResultLogged is shared with the Stopped branch, so while it stays set
                // only the first outcome, success or failure, is logged.
                if (!(requireActivity() as MainActivity).connectResultLogged) {
                    (requireActivity() as MainActivity).connectResultLogged = true

                    val hub = AnalyticsHub()
                    hub.register("con_success") { bundle ->
                        bundle.putString("country", ServerState.currentServer.country)
                    }
                    AnalyticsHub.send(hub)
                }
                ServerState.currentServer.code
                ServerState.currentServer.country
                ServerState.currentServer.city
                ServerState.currentServer.host
                LocaleManager.restartLocaleSync(false)

                // A one-shot flag: the discount bar is re-evaluated on the first Started after it
                // was set, then the flag is cleared.
                if (AppContext.get().getBoolean("is_should_show_discount", false)) {
                    AppContext.get().putBoolean("is_should_show_discount", false)
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateVisibility("show_discount")
                    }
                }
                NodeStats.record(ServerState.connectedNode)
                EventBus.getDefault().post(RefreshEvent())
            }

            else -> {}
        }
    }

    /**
     * The reward entry shows when rewards are enabled, which is the default without remote config,
     * and either the VIP expiry is not later than the NTP-corrected now or the pay status is "8";
     * e.g. a never-paid user has expiry 0 and sees it.
     */
    fun updateFeedbackEntry() {
        val config = RemoteConfig.current()
        val rewardEnabled = config?.ads?.reward?.enabled ?: true
        val showReward = if (rewardEnabled) {
            val currentTime = System.currentTimeMillis()
            val now = AppSettings.getNtpTime() + currentTime
            AppContext.get().getLong("vip_expiration_time", 0L) <= now || AppSettings.getPayStatus() == "8"
        } else {
            false
        }
        if (showReward) {
            rewardJob?.cancel()
            rewardJob = lifecycleScope.launch(Dispatchers.Main.immediate) {
                (binding as HomeBinding?)?.rewardedCountdownLl?.visibility = View.VISIBLE
            }
        }
        val b = binding as HomeBinding? ?: return
        val card: View = b.feedbackEntryIv
        val fab: View = b.rewardedEntryCl
        // The feedback card wins over the reward entry only outside relax mode, for a Russian
        // first country or device language, with feedback_key set.
        val show = if (!RelaxMode.enabled) {
            val ruCountry = AppSettings.getFirstCountry().equals("RU", ignoreCase = true)
            val ruLanguage = Locale.getDefault().language == "ru"
            (ruCountry || ruLanguage) && AppContext.get().getBoolean("feedback_key", false)
        } else {
            false
        }

        if (show) {
            card.visibility = View.VISIBLE
            fab.visibility = View.GONE
            return
        }
        card.visibility = View.GONE
        fab.visibility = if (showReward) View.VISIBLE else View.GONE
    }

    /**
     * An empty text hides the city label rather than showing it blank.
     */
    fun setBannerText(text: String) {
        (binding as HomeBinding?)?.homeCity?.text = text
        (binding as HomeBinding?)?.homeCity?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** The looked-up city shows on the home tab's city label unless a discount countdown holds it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityChanged(event: common.CityChangedEvent) {
        if (viewModel.discount.value.isNullOrEmpty()) setBannerText(AppContext.get().getString("user_city_location", ""))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectRetryEvent(event: ConnectRetryEvent) {
        // Retries from the failure dialog count as user clicks, so a second failure shows the
        // dialog again.
        lifecycleScope.launch {
            startConnect(userClick = true)
        }
    }

    /**
     * A stored countdown restarts with the fragment; startCountdown still decides whether a VIP
     * user sees it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = AppContext.get().getString("count_down_info", "")
        if (info.isNotEmpty()) {
            startCountdown(info)
        }
    }

    /**
     * The command client lives for the whole fragment, not just the view, so it is disconnected
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        commandClient.disconnect()
        disconnectJob?.cancel()
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Pairs with the registration in setupViews, so events stop reaching a fragment without views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseBannerAds()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky, so the last DiscountEvent posted before registration still arrives; its info is
     * stored for onCreate to restart the countdown next time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDiscountEvent(event: DiscountEvent) {
        AppContext.get().putString("count_down_info", event.info)

        lifecycleScope.launch(Dispatchers.Main) {
            setBannerText(event.info)
        }
    }

    /**
     * Tab switches show and hide the fragment without resuming it, so page views and the ads'
     * visibility flag are handled here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentHidden = hidden
        AdManager.isHomeVisible = !hidden
        if (!hidden) {
            val hub = AnalyticsHub()
            hub.register("homepage_pv", null)
            AnalyticsHub.send(hub)
            AdManager.onHomeVisible()
            updateVisibility("fragment_visible")
            showFeedbackPopup()
        }
    }

    override fun onPause() {
        super.onPause()

        // Ticking stops without cancelling the timer, so onResume can pick it up again.
        countdownTimer?.apply {
            running = false
            tickRunnable?.let { handler?.removeCallbacks(it) }
        }
        AdManager.isHomeVisible = false
    }

    override fun onResume() {
        super.onResume()
        AdManager.isHomeVisible = true

        // On return, a countdown already past its target (clock corrected by serverOffset) shows
        // 00:00:00 as finished; otherwise ticking resumes at once and again 100 ms later.
        countdownTimer?.let { timer ->
            if (timer.targetTime > 0L && !timer.running) {
                val currentTime = System.currentTimeMillis() + timer.serverOffset
                if (currentTime >= timer.targetTime) {
                    (timer.callback as HomeFragment).updateDisplayTime(
                        "00:00:00",
                        true
                    )
                } else {
                    timer.running = true
                    timer.tick()
                    timer.handler?.postDelayed(
                        timer.tickRunnable!!,
                        100L
                    )
                }
            }
        }

        // 只有在不隐藏时才更新
        if (!fragmentHidden) {
            AdManager.onHomeVisible()
            updateVisibility("on_resume")
        }
        // ========== 首页计数埋点（仅显示时） ==========
        if (isVisible) {
            val hub = AnalyticsHub()
            hub.register("homepage_pv", null)
            AnalyticsHub.send(hub)
        }
        updateFeedbackEntry()
        // The routing label shows smart or global and is visible only while stopped or started;
        // outside China the bar is hidden.
        val isCN = RegionGate.isChinaRegion()
        if (isCN) {
            if (AppSettings.getRoutingMode() == "smart") {
                (binding as HomeBinding?)?.routingModeValue?.text = getString(R.string.smart)
            } else {
                (binding as HomeBinding?)?.routingModeValue?.text = getString(R.string.global)
            }
            (binding as HomeBinding?)?.routingModeValue?.visibility =
                if (ConnectStatus.state() == ServerStateType.Stopped || ConnectStatus.state() == ServerStateType.Started) View.VISIBLE else View.GONE
        } else {
            (binding as HomeBinding?)?.routingModeBar?.visibility = View.GONE
        }
        // The connected screen opens on the first resume after a connect asked for it, and only
        // once.
        if (shouldStartConnectedActivity) {
            startActivity(Intent(requireActivity(), ConnectStartedActivity::class.java))
            shouldStartConnectedActivity = false
        }

        showFeedbackPopup()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerRefreshed(event: ServerRefreshedEvent) {
        // A successful server refresh resets the fast-location state when the switch is on.
        if (AppContext.get().getBoolean("fast_location_ab_switch", true)) {
            NodeGroupSplitter.resetState("server_refresh_success", true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoonConnectEvent(event: SoonConnectEvent) {
        lifecycleScope.launch {
            startConnect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartConnectEvent(event: StartConnectEvent) {
        lifecycleScope.launch {
            startConnect(userClick = true)
        }
    }

    /**
     * The connecting layout shows only while Starting; the idle layout shows when Started, or when
     * Stopped outside a switch, since && binds before ||.
     */
    fun updateButtonVisibility(state: ServerStateType) {
        val b = binding as HomeBinding? ?: return
        b.homeConnectingLl.visibility = if (state == ServerStateType.Starting) View.VISIBLE else View.GONE
        b.homeNoConnectLl.visibility =
            if (state == ServerStateType.Stopped && !isSwitching || state == ServerStateType.Started) View.VISIBLE else View.GONE

        val isCN = RegionGate.isChinaRegion()
        val routingBar: View = b.routingModeBar
        if (isCN) {
            routingBar.visibility =
                if (state != ServerStateType.Stopped && state != ServerStateType.Started) View.GONE else View.VISIBLE
            return
        }
        routingBar.visibility = View.GONE
    }

    /**
     * sType 0 shows the free flag, 1 the high flag or the diamond VIP flag depending on the
     * selected level, 2 the gift flag; other values leave the flags as they were.
     */
    fun updateServerIcon() {
        val serverType = ServerState.currentServer.sType
        when (serverType) {
            0 -> {
                (binding as HomeBinding?)?.serverFlagFree?.visibility = View.VISIBLE
                (binding as HomeBinding?)?.serverFlagVip?.visibility = View.GONE
                (binding as HomeBinding?)?.serverFlagHigh?.visibility = View.GONE
            }

            1 -> {
                if (ServerState.selected.level == "high") {
                    (binding as HomeBinding?)?.serverFlagHigh?.visibility = View.VISIBLE
                    (binding as HomeBinding?)?.serverFlagVip?.visibility = View.GONE
                } else {
                    (binding as HomeBinding?)?.serverFlagVip?.setImageResource(R.mipmap.icon_diamond)
                    (binding as HomeBinding?)?.serverFlagVip?.visibility = View.VISIBLE
                    (binding as HomeBinding?)?.serverFlagHigh?.visibility = View.GONE
                }
                (binding as HomeBinding?)?.serverFlagFree?.visibility = View.GONE
            }

            2 -> {
                (binding as HomeBinding?)?.serverFlagVip?.setImageResource(R.drawable.ic_server_gift)
                (binding as HomeBinding?)?.serverFlagVip?.visibility = View.VISIBLE
                (binding as HomeBinding?)?.serverFlagFree?.visibility = View.GONE
                (binding as HomeBinding?)?.serverFlagHigh?.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the info, then skips the countdown for an active VIP whose pay status is not "8" and
     * only re-evaluates the bar; otherwise any running timer is replaced by a new one.
     */
    fun startCountdown(info: String) {
        countdownInfo = info
        val now = AppSettings.getNtpTime() + System.currentTimeMillis()
        val expire = AppContext.get().getLong("vip_expiration_time", 0L)
        if (expire > now && AppSettings.getPayStatus() != "8") {
            updateVisibility("")
            return
        }
        (binding as HomeBinding?)?.countDownBar?.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            countdownTimer?.cancel()
            countdownTimer = CountdownTimer(this@HomeFragment, info).also { it.start() }
        }
        updateVisibility("discount_info_changed")
    }

    /**
     * Shows the feedback survey once per pending "show_feedback_pop" action, only while the tab is
     * really on screen, outside relax mode, for Russian country or language with feedback_key; the
     * action is cleared before the dialog opens.
     */
    fun showFeedbackPopup() {
        val b = binding as HomeBinding?
        if (b != null && isAdded && isVisible && !fragmentHidden && !RelaxMode.enabled) {
            val ruCountry = AppSettings.getFirstCountry().equals("RU", ignoreCase = true)
            val ruLanguage = Locale.getDefault().language == "ru"
            if (ruCountry || ruLanguage) {
                if (AppContext.get().getBoolean("feedback_key", false)) {
                    if (AppContext.get().getString("fcm_pending_action_type", "") == "show_feedback_pop") {
                        AppContext.get().putString("fcm_pending_action_type", "")
                        val rewardEnabled = RemoteConfig.current()?.ads?.reward?.enabled ?: true
                        if (rewardEnabled) {
                            val now = AppSettings.getNtpTime() + System.currentTimeMillis()
                            if (AppContext.get().getLong("vip_expiration_time", 0L) > now) {
                                AppSettings.getPayStatus() == "8"
                            }
                        }
                        val ctx = requireContext()
                        FeedbackSurveyDialog(ctx, R.style.CenterFadeScaleDialogStyle).show()
                    }
                }
            }
        }
    }

    /**
     * userClickStart is set inside the coroutine, so the newest call wins; a host that is not a
     * MainActivity ends the attempt silently.
     */
    fun startConnect(userClick: Boolean = false, showConnected: Boolean = false) {
        lifecycleScope.launch {
            userClickStart = userClick
            val activity = activity as? MainActivity ?: return@launch
            if (ensureConfigReady(activity)) {
                createConfigAndConnect(activity, showConnected)
            }
        }
    }

    /**
     * Reads the selected tag of the "fastlocation" group; a new tag, or no connected protocol yet,
     * resolves that server and switches to it on the IO dispatcher, e.g. tag A then B switches to
     * B, and a repeated B does not switch again.
     */
    override fun updateGroups(newGroups: List<OutboundGroup>) {
        val mappedGroups = newGroups.map { Group(it) }
        val hit = mappedGroups.find { it.tag == "fastlocation" }
        val bestTag = hit?.selected ?: ""
        if (bestTag.isNotEmpty()) {
            val previousTag = ServerState.selectedTag
            ServerState.selectedTag = bestTag
            EventBus.getDefault().post(GroupUpdateEvent("groupUpdate"))
            if (ServerState.connectedNode.protocol.length <= 0 || bestTag != previousTag) {
                val selectedServer = SingBoxConfig.setCurrentServer(bestTag)
                if (selectedServer != null) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        SingBoxConfig.switchTo(selectedServer)
                    }
                }
            }
        }
    }

    /**
     * Picks the bottom bar: NONE for VIP users; otherwise DISCOUNT while countdown info and its
     * bar exist, else BANNER if remote config enables banners (off without config), else NONE;
     * resume and visibility calls also log the ad-switch result.
     */
    fun updateVisibility(reason: String) {
        val isResumeCall = reason == "on_resume" || reason == "fragment_visible"
        val targetState: AdStage
        if (UserGate.isVip()) {
            if (isResumeCall) {
                AdLogger.log(6, 3, "vip", false)
            }
            targetState = AdStage.NONE
        } else {
            val hasDiscount = countdownInfo.isNotEmpty() && (binding as HomeBinding?)?.countDownBar != null
            val (adEnabled, adReason) = UserGate.adSwitch(6)
            if (isResumeCall) {
                AdLogger.log(6, 3, adReason, adEnabled)
            }
            AppSettings.vpnFlow.value.first == "off"
            if (HubRepository.items.isNotEmpty()) {
                RemoteConfig.current()?.hub?.enabled
            }
            targetState = if (hasDiscount) {
                AdStage.DISCOUNT
            } else if (!UserGate.isVip()) {
                val bannerEnabled = RemoteConfig.current()?.ads?.banner?.enabled ?: false
                if (bannerEnabled) AdStage.BANNER else AdStage.NONE
            } else {
                AdStage.NONE
            }
        }

        // An unchanged non-banner stage is not redrawn, but BANNER is shown again on every call.
        if (targetState == bannerState && targetState != AdStage.BANNER) {
            return
        }
        bannerState = targetState
        // bannerState is stored even when the view is gone, and the bars are then left as they
        // are.
        val b = binding as HomeBinding? ?: return

        // All bars are hidden first so only the chosen stage's bar remains visible.
        b.halloweenEventBar.visibility = View.GONE
        b.countDownBar.visibility = View.GONE
        b.hubEventBar.visibility = View.GONE
        b.freeEventBar.visibility = View.GONE

        when (targetState) {
            AdStage.HALLOWEEN -> {
                b.halloweenEventBar.visibility = View.VISIBLE
                releaseBannerAds()
            }

            AdStage.DISCOUNT -> {
                b.countDownBar.visibility = View.VISIBLE
                releaseBannerAds()
            }

            // The banner stage keeps the ad loaded and shows it in the banner container; every
            // other stage releases it.
            AdStage.BANNER -> {
                if (System.currentTimeMillis() >= 30000L) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        (binding as HomeBinding?)?.let { bannerHelper.show(it.bannerContainer) }
                    }
                }
            }

            AdStage.HUB -> {
                b.hubEventBar.visibility = View.VISIBLE
                releaseBannerAds()
            }

            // The free stage re-enables its start button along with showing the bar.
            AdStage.FREE -> {
                lifecycleScope.launch {
                    (binding as HomeBinding?)?.startFreeTv?.isEnabled = true
                }
                b.freeEventBar.visibility = View.VISIBLE
                releaseBannerAds()
            }

            AdStage.NONE -> {
                releaseBannerAds()
            }
        }
    }

    /**
     * Every click, including stop and navigation, sets userClickStart, so the next status counts
     * the session as user-initiated.
     */
    private fun onClick(id: Int) {
        userClickStart = true
        when (id) {
            // In the Stopped state this connects as a user click and asks for the connected
            // screen; in any other state, Starting included, it stops.
            8 -> if (ConnectStatus.state() == ServerStateType.Stopped) startConnect(userClick = true, showConnected = true) else stopConnect()
            0 -> stopConnect()
            9 -> serverLauncher.launch(Intent(requireContext(), com.pack.deeply.words.pages.activity.ServerActivity::class.java))
            // The countdown bar's upgrade opens the discount offer the bar counts down.
            2 -> startActivity(Intent(requireContext(), com.pack.deeply.words.pages.activity.DiscountRedemptionActivity::class.java).putExtra("console_data", AppContext.get().getString("count_down_info", "")))
            3 -> startActivity(Intent(requireContext(), com.pack.deeply.words.pages.activity.HalloweenEventActivity::class.java))
            4 -> startActivity(Intent(requireContext(), com.pack.deeply.words.pages.activity.RewardedTimeActivity::class.java))
            // The entry shows only under showFeedbackPopup's gate (updateFeedbackEntry).
            5 -> FeedbackSurveyDialog(requireContext(), R.style.CenterFadeScaleDialogStyle).show()
            // The free bar's start opens the hub trial page ("ph_trial").
            7 -> startActivity(Intent(requireContext(), com.pack.deeply.words.pages.activity.PremiumFor4kActivity::class.java))
            1 -> switchToHub()
            // The routing bar flips the mode AppSettings.routingMode reads between smart and global.
            6 -> {
                AppContext.get().putString("use_routing_mode", if (AppSettings.routingMode == "smart") "global" else "smart")
                (binding as HomeBinding?)?.routingModeValue?.setText(if (AppSettings.routingMode == "smart") R.string.smart else R.string.global)
            }
        }
    }

    /** Makes the hub (4K video) servers PremiumWatcher offers the ones the next connect uses; a running tunnel reconnects to them. */
    fun switchToHub() {
        // The VPN flow's second value holds the hub servers; an empty list leaves everything
        // unchanged.
        @Suppress("UNCHECKED_CAST")
        val hub = AppSettings.vpnFlow.value.second as List<com.pack.deeply.words.pages.bean.Server>
        if (hub.isEmpty()) return
        // The server list is replaced by the hub servers and the first one becomes current before
        // the label refresh.
        ServerState.serverList.clear()
        ServerState.serverList.addAll(hub)
        ServerState.changeServer(hub.first())
        refreshState(3)
        // A running or starting tunnel is only stopped here, with isSwitching set; the Stopped
        // branch of setStatus then reconnects to the hub server.
        if (ConnectStatus.state() == ServerStateType.Stopped) startConnect(userClick = true, showConnected = true) else { viewModel.isSwitching = true; BoxService.stop() }
    }

    /** Cancels a connect in progress or stops the running tunnel, then shows the home tab idle. */
    fun stopConnect() {
        // The pending connect job is cancelled first so it cannot start the service after this
        // stop.
        connectJob?.cancel()
        shouldStartConnectedActivity = false
        stageController?.c(ConnectStage.DISCONNECTING)
        BoxService.stop()
        @Suppress("UNCHECKED_CAST")
        disconnectJob = lifecycleScope.launch(block = app.activity.actions.VpnServiceStopper(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    /** When the home tab last refreshed its state. */
    var lastRefreshTime = 0L

    /** The connect-stage animation controller. */
    val adController get() = stageController

    /** A tunnel status from the service connection: the status card and the stage animation follow it. */
    fun hotSwap(status: Status, message: String?) {
        setStatus(status, message)
        when (status) {
            Status.Started -> stageController?.c(ConnectStage.SUCCESS_SHOWN)
            Status.Stopping -> stageController?.c(ConnectStage.DISCONNECTING)
            Status.Stopped -> stageController?.c(ConnectStage.IDLE)
            else -> {}
        }
    }

    fun doStart(userClick: Boolean, showConnected: Boolean) = startConnect(userClick, showConnected)

    fun refreshBanner() = updateVisibility("refresh_banner")

    fun updateUiByVipStatus(reason: String) = updateVisibility(reason)

    /** Shows the current server and state again ([kind] 2: the tunnel was stopped, 3: the server changed). */
    fun refreshState(kind: Int) {
        lastRefreshTime = System.currentTimeMillis()
        viewModel.serverFlow.value = ServerState.currentServer
        val b = binding as HomeBinding? ?: return
        val server = ServerState.currentServer
        b.homeCountryIcon.setImageResource(server.icon)
        b.homeCountryName.text = if (ServerState.isFastServer(server)) getString(R.string.fastest_location) else server.country
        if (kind == 2) viewModel.setState(ConnectStatus.state())
    }

    companion object {
        @JvmStatic
        fun refreshState(fragment: HomeFragment, kind: Int) = fragment.refreshState(kind)

        /** [refreshState] under the name the action classes call. */
        @JvmStatic
        fun evaluate(fragment: HomeFragment, kind: Int) = fragment.refreshState(kind)

        /** Reports a failed start with [reason] ([showFailure] with its default type; [mask] marks the defaulted arguments). */
        @JvmStatic
        fun showError(fragment: HomeFragment, reason: String, mask: Int) = fragment.showFailure(reason)

        /**
         * Divides by 1024 twice and formats with the default locale, e.g. 1572864 bytes gives
         * "1.50", or "1,50" in locales with a comma decimal separator.
         */
        @JvmStatic
        fun formatMb(bytes: Long): String {
            return String.format("%.2f", bytes / 1024.0f / 1024.0f)
        }
    }
}
