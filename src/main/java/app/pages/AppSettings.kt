package app.pages

import ad.data.AdConfigHolder as AdConfigRepository
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.util.TypedValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.AppContext
import com.pack.deeply.words.app.SoApplication
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.activity.PremiumActivity
import com.pack.deeply.words.pages.activity.PremiumActivity2
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import app.db.PremiumState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import model.LanguageItem
import base.BaseFragment

/**
 * Process-wide settings holder. Most properties read the persistent store on every access rather
 * than caching, so a value written elsewhere is seen on the next read.
 */
object AppSettings {

    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: SoApplication
    var initialized = false

    var loaded = false

    val loginFlag = MutableStateFlow(false)

    val payFlag = MutableStateFlow(false)

    val searchQuery = MutableStateFlow<String>("")

    val protectState = MutableStateFlow<Pair<String, List<Any>>>("off" to emptyList())

    var adblockJob: Job? = null
    var vpnJob: Job? = null

    /**
     * Seeded once from the stored "user_is_login" value when this object is first touched; later
     * changes should go through setLogin so the store and this flow stay in step.
     */
    val userLoginFlow = MutableStateFlow(AppContext.getKv().a("user_is_login", false))
    val premiumFlow = MutableStateFlow<Boolean>(false)


    /**
     * 支持的语言列表
     */
    val languages = mutableListOf(
        LanguageItem("English", Locale.forLanguageTag("en"), "英语"),
        LanguageItem("العربية", Locale.forLanguageTag("ar-MA"), "阿拉伯语"),
        LanguageItem("Deutsch", Locale.forLanguageTag("de-DE"), "德语"),
        LanguageItem("Español", Locale.forLanguageTag("es-ES"), "西班牙语"),
        LanguageItem("Français", Locale.forLanguageTag("fr-FR"), "法语"),
        LanguageItem("हिंदी", Locale.forLanguageTag("hi-IN"), "印地语"),
        LanguageItem("Bahasa Indonesia", Locale.forLanguageTag("id-ID"), "印尼语"),
        LanguageItem("Italiano", Locale.forLanguageTag("it-IT"), "意大利语"),
        LanguageItem("日本語", Locale.forLanguageTag("ja-JP"), "日本语"),
        LanguageItem("한국어", Locale.forLanguageTag("ko-KR"), "韩语"),
        LanguageItem("Nederlands", Locale.forLanguageTag("nl-NL"), "荷兰语"),
        LanguageItem("Polski", Locale.forLanguageTag("pl-PL"), "波兰语"),
        LanguageItem("Português", Locale.forLanguageTag("pt-PT"), "葡萄牙语"),
        LanguageItem("Română", Locale.forLanguageTag("ro-RO"), "罗马尼亚语"),
        LanguageItem("Русский", Locale.forLanguageTag("ru-RU"), "俄语"),
        LanguageItem("Svenska", Locale.forLanguageTag("sv-SE"), "瑞典语"),
        LanguageItem("ภาษาไทย", Locale.forLanguageTag("th-TH"), "泰语"),
        LanguageItem("Türk dili", Locale.forLanguageTag("tr-TR"), "土耳其语"),
        LanguageItem("繁體中文", Locale.forLanguageTag("zh-TW"), "中文")
    )

    /**
     * 当前套餐类型
     */
    val currComboType: String
        get() = AppContext.getKv().d("curr_combo_type", "A")

    @JvmStatic
    var simLocation: String
        get() = AppContext.getKv().d("user_sim_location", "")
        set(value) {
            AppContext.getKv().g("user_sim_location", value)
        }

    @JvmStatic
    var storeLocation: String
        get() = AppContext.getKv().d("user_store_location", "")
        set(value) {
            AppContext.getKv().g("user_store_location", value)
        }

    var userToken: String
        get() = AppContext.getKv().d("user_token", "")
        set(value) {
            AppContext.getKv().g("user_token", value)
        }

    var userInfo: String
        get() = AppContext.getKv().d("user_info", "")
        set(value) {
            AppContext.getKv().g("user_info", value)
        }

    /**
     * 保存登录状态并同步到 userLoginFlow
     */
    fun setLogin(login: Boolean) {
        // Persist before emitting, so a collector that re-reads the store in response to the new
        // value sees the same state.
        AppContext.getKv().e("user_is_login", login)
        userLoginFlow.value = login
    }

    val routingMode: String
        get() = AppContext.getKv().d("use_routing_mode", "smart")


    /**
     * 是否使用广告拦截
     */
    val useAdblock: Boolean
        get() = AppContext.getKv().a("user_use_adblock", false)

    fun isNeed3Pay(): Boolean {
        return AppContext.getKv().a("third_payments", false)
    }

    /**
     * 激励广告累计观看次数
     */
    val rewardedWatchedTotalNum: Int
        get() = AppContext.getKv().b("rewarded_watched_total_num", 0).toInt()

    /**
     * The -1 default keeps "never stored" apart from a stored zero.
     */
    val freePremiumHubTime: Long
        get() = AppContext.getKv().c("free_premium_hub_time", -1L)


    var dnsSwitch: Int
        get() = AppContext.getKv().b("dns_switch", 0).toInt()
        set(value) {
            AppContext.getKv().f("dns_switch", value)
        }


    /**
     * Defaults differ in case across these keys ("Off", "auto", "Auto"); comparisons must match
     * the case each key actually holds.
     */
    val protectSwitch: String
        get() = AppContext.getKv().d("protect_switch_237", "Off")

    val protocolSwitch: String
        get() = AppContext.getKv().d("protocol_switch", "auto")

    val protocolSwitch230: String
        get() = AppContext.getKv().d("protocol_switch_230", "Auto")


    val ntpTimeMs: Long
        get() = AppContext.getKv().c("ntp_time", 0L)

    @JvmStatic
    val ntpOffsetMs: Long
        get() = AppContext.getKv().c("ntp_offset_ms", 0L)


    /**
     * 激励广告失效时间
     */
    fun getRewardedExpiredTime(): Long {
        return AppContext.getKv().c("rewarded_expired_time", 0L)
    }

    /**
     * 获取服务器列表地址
     */
    fun getServerListUrl(): String {
        return AppContext.getKv().d("server_list_url", "")
    }

    val httpDomain: String
        get() = AppContext.getKv().d("http_domain", "")


    /**
     * 获取当前配置的版本
     */
    fun getCurrComboConfigVersion(): String {
        return AppContext.getKv().d("curr_combo_config_version", "")
    }

    @JvmStatic
    var firstCountry: String
        get() = AppContext.getKv().d("first_country_223", "")
        set(value) {
            AppContext.getKv().g("first_country_223", value)
        }

    val appThemeType: String
        get() = AppContext.getKv().d("app_theme_type", "System")

    val paySwitchStatus: String
        get() = AppContext.getKv().d( "pay_status", "")

    val appLanguage: String
        get() = AppContext.getKv().d("app_language", "en")

    val userLanguage: String
        get() = AppContext.getKv().d("user_language", "")

    /**
     * Pro users always get PremiumActivity2, everyone else PremiumActivity; the starting value of
     * activityClass is always replaced.
     */
    fun createPremiumIntent(context: Context, type: String):Intent {
        var activityClass: Class<*>? = PremiumActivity::class.java
        if (PremiumState.isPro()){
            activityClass = PremiumActivity2::class.java
        }else{
            activityClass = PremiumActivity::class.java
        }
        val intent = Intent(context, activityClass).apply {
            putExtra("premium_type", type)
        }
        return intent
    }
    
    /**
     * 根据免费试用配置选择付费页面
     */
    @JvmStatic
    fun createHomePremiumIntent(context: Context, type: String):Intent {
        // The simple page is used only when a config is loaded and its free-trial flag is exactly
        // true; a null config falls back to PremiumActivity. This entry point always marks the
        // launch as not from home.
        val activityClass = if (PremiumState.isPro()) {
            PremiumActivity2::class.java
        } else {
            if (AdConfigRepository.current()?.sku?.free_trial_enabled == true)
                PremiumSimpleActivity::class.java
            else PremiumActivity::class.java
        }
        val intent = Intent(context, activityClass).apply {
            putExtra("premium_type", type)
            putExtra("is_home_premium", false)
        }
        return intent
    }
    
    /**
     * 创建支持首页场景的PremiumActivity Intent
     * @param context 上下文
     * @param type 高级类型
     * @param isHomePremium 是否为首页调用
     */
    fun createPremiumIntentWithHome(context: Context, type: String, isHomePremium: Boolean):Intent {
        // Unlike createHomePremiumIntent, non-pro users always get the simple page regardless of
        // the free-trial setting.
        val activityClass = if (PremiumState.isPro()) {
            PremiumActivity2::class.java
        } else {
            PremiumSimpleActivity::class.java
        }
        val intent = Intent(context, activityClass).apply {
            putExtra("premium_type", type)
            putExtra("is_home_premium", isHomePremium)
        }
        return intent
    }

    /**
     * 触发短震动
     */
    fun vibrate(app: SoApplication) {
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // 检查设备是否支持震动
        if (!vibrator.hasVibrator()) {
            return
        }

        // 使用预定义的震动效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationPatterns.longPattern())
        } else {
            vibrator.vibrate(50L)
        }
    }

    /**
     * The caller owns the returned Response and must close it. If enqueue itself throws, the
     * coroutine ends with a CancellationException rather than that exception. Cancelling the
     * coroutine cancels the call, and a response that arrives after that is closed.
     */
    suspend fun awaitCall(call: RealCall): Response =
        suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { call.cancel() }
            runCatching {
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        cont.resumeWithException(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        cont.resume(response) { response.close() }
                    }
                })
            }.onFailure {
                cont.cancel(null)
            }
        }

    /**
     * Launched in the view lifecycle scope so it ends when the view is destroyed, while
     * repeatOnLifecycle on the fragment restarts collection each time the fragment reaches state
     * and cancels it when it drops below.
     */
    fun <T> BaseFragment<*>.collectFlowWithLifecycle(
        flow: Flow<T>,
        state: Lifecycle.State,
        collect: (T) -> Unit
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            this@collectFlowWithLifecycle.repeatOnLifecycle(state) {
                flow.collect { collect(it) }
            }
        }
    }

    fun <T> BaseFragment<*>.collectFlowWhenStarted(
        flow: Flow<T>,
        collect: (T) -> Unit
    ) {
        collectFlowWithLifecycle(flow, Lifecycle.State.STARTED, collect)
    }

    fun <T> BaseActivity<*>.collectFlowInActivity(
        flow: Flow<T>,
        state: Lifecycle.State = Lifecycle.State.STARTED,
        collect: (T) -> Unit
    ) {
        // Same pattern for activities: collection restarts on each entry to state (STARTED by
        // default) and stops for good when the activity is destroyed.
        lifecycleScope.launch {
            this@collectFlowInActivity.repeatOnLifecycle(state) {
                flow.collect { collect(it) }
            }
        }
    }


    // 将 6dp 转换为像素
    fun dpToPx(context: Context): Int {
        // Always 6 dp. The result is truncated, e.g. density 3.0 gives 18 px and density 1.33
        // gives 7.98, so 7 px.
        val value = 6f
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value,
            context.resources.displayMetrics
        ).toInt()
    }


    /** The user's country code: the first recorded country, else the SIM's, else the locale's. */
    fun getTwoLetterCode(): String = firstCountry.ifEmpty { simLocation }.ifEmpty { Locale.getDefault().country }

    /** The user's country as first detected. */
    fun getCountryCode(): String = firstCountry

    fun isUseAdblock(): Boolean = useAdblock

    fun setUseAdblock(use: Boolean) = AppContext.getKv().e("user_use_adblock", use)

    /** Rewarded ads watched today (reset with the day key). */
    var rewardedWatchedTotal: Int
        get() = rewardedWatchedTotalNum
        set(value) = AppContext.getKv().f("rewarded_watched_total_num", value)

    /** The stored language tag of the app. */
    fun getLanguageTag(): String = appLanguage

    /** The stored theme: "System", "Light" or "Dark". */
    fun getThemeMode(): String = appThemeType

    /** The paid state as a flow ([payFlag]); MainActivity sets it when a purchase goes through. */
    val isPayed: MutableStateFlow<Boolean> get() = payFlag

    /** Whether the main screen is to show its mark; MainActivity collects it. */
    val isNeedMark = MutableStateFlow(false)

    /** The user-session job ([app.billing2.ConnectionChecker.pendingJob]), cancelled after a purchase. */
    var pendingJob: Job?
        get() = app.billing2.ConnectionChecker.pendingJob
        set(value) { app.billing2.ConnectionChecker.pendingJob = value }

    /** Collects [flow] into [block] while [activity] is started (pages/ActivityFlowCollector). */
    fun <T> collectFlowInActivity(activity: BaseActivity<*>, flow: kotlinx.coroutines.flow.StateFlow<T>, block: (T) -> Unit) {
        activity.lifecycleScope.launch { app.pages.collectFlowInActivity(activity, flow, block) }
    }
    /** Payment ways by billing carrier: a plan tap goes to its carrier's way, else to the plan list's listener. */
    val googlePaymentTypes = HashMap<String?, PlanSelectHandler>()
    /** The stored pay status ([paySwitchStatus]). */
    @get:JvmName("payStatusValue")
    val payStatus: String get() = paySwitchStatus

    /** NTP hosts to ask: the "ntp_servers" setting (comma-separated) when set, else [defaults]. */
    @JvmStatic
    fun ntpServers(defaults: Array<String>): Array<String> =
        AppContext.getKv().d("ntp_servers", "").split(',').filter { it.isNotBlank() }.toTypedArray().ifEmpty { defaults }
    /** Starts a new connect session: its id and start time. */
    fun updateSession(context: Context) {
        AppContext.getKv().g("connect_session_id", java.util.UUID.randomUUID().toString())
        AppContext.getKv().putLong("connect_session_start", System.currentTimeMillis())
    }

    fun <T> observeFlow(fragment: BaseFragment<*>, flow: Flow<T>, state: Lifecycle.State, collect: (T) -> Unit) =
        fragment.collectFlowWithLifecycle(flow, state, collect)

    fun <T> observeWhenStarted(fragment: BaseFragment<*>, flow: Flow<T>, collect: (T) -> Unit) =
        fragment.collectFlowWhenStarted(flow, collect)

    /** The auto-protect (VPN) state under the home tab's name. */
    val vpnFlow get() = protectState

    /** The ad-block switch as a flow. */
    val adblockFlow by lazy { MutableStateFlow(useAdblock) }

    /** The tunnel is up. */
    var isConnected = false

    @JvmName("routingModeValue")
    fun getRoutingMode(): String = routingMode

    @JvmName("firstCountryValue")
    fun getFirstCountry(): String = firstCountry

    fun application(): SoApplication = SoApplication.instance!!

    /** The NTP offset (ms) to add to the device clock. */
    fun getNtpTime(): Long = ntpOffsetMs

    fun getPayStatus(): String = paySwitchStatus

    @JvmName("ntpOffsetValue")
    fun getNtpOffsetMs(): Long = ntpOffsetMs

    /** The saved trial time left (ms); -1: none saved, 0: the trial has run out. */
    @JvmName("freePremiumHubTimeValue")
    fun getFreePremiumHubTime(): Long = freePremiumHubTime

    /** The stored theme type ([appThemeType]). */
    @JvmName("appThemeTypeValue")
    fun getAppThemeType(): String = appThemeType
    /** Runs [block] on each value of [flow] while [activity] is started. */
    fun <T> action(activity: BaseActivity<*>, flow: kotlinx.coroutines.flow.StateFlow<T>, block: (T) -> Unit) =
        collectFlowInActivity(activity, flow, block)
    /** The chosen protocol (key protocol_switch_230). */
    val protocolSwitchV230: String get() = protocolSwitch230
    /** The app's languages ([languages]). */
    val supportedLanguages get() = languages
    /** Time on a page since [time] as ServerState.durationBucket's bucket ("1-3", "180+", ...). */
    fun formatResume(time: Long): String = ServerState.durationBucket(time)
    /** Where the tracking-log upload posts: the "collector_url" setting, the code's collector by default. */
    val collectorUrl: String get() = AppContext.getKv().d("collector_url", "https://collector.example/logs")
}
