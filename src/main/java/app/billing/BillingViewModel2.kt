package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.pages.AppSettings
import app.tasks3.BillingManager
import app.tasks3.PaymentTagHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.mutableLongStateOf
import state.ConnectStatus
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray

/** The main screen's billing state: the selected tab, restore progress and the product-details tip. */
class BillingViewModel2 : ViewModel() {
    /** Tab to select again (kept across pauses). */
    val selectedTab = MutableLiveData<Int?>()

    /** True while a restore runs. */
    val events = MutableLiveData(false)

    private val tip = MutableLiveData<Unit>()

    /** Fires when the store gave no product details for the premium offers. */
    val productDetailsTip: LiveData<Unit> get() = tip

    /** Loads the premium products once per screen; an empty answer raises the tip. */
    fun start() {
        viewModelScope.launch {
            BillingManager.queryAllProducts()
            if (BillingManager.gateRef.value.isEmpty()) tip.value = Unit
        }
        // The pay-tag watcher (AppSettings.adblockJob, ended by TimerReset) feeds protectState; a hub offer there turns the premium mode to HUB.
        AppSettings.adblockJob = viewModelScope.launch { PremiumWatcher(Ref.ObjectRef<String>().apply { element = "" }, this@BillingViewModel2).run() }
        viewModelScope.launch {
            AppSettings.protectState.collect {
                PremiumModeUpdater(if (it.first == "off") PremiumMode.OFF else PremiumMode.HUB, this@BillingViewModel2).run()
            }
        }
        viewModelScope.launch { GrowthPromptDelay(this@BillingViewModel2).run() }
    }

    /** Asks for the "help us grow" prompt. */
    val growthFlow = MutableSharedFlow<Boolean>(replay = 1)

    /** The premium mode as it changes. */
    val modeFlow = MutableSharedFlow<PremiumMode>(replay = 1)

    var vipJob: Job? = null
    var vipExpiryJob: Job? = null

    /** The remote pay tag ("buy", "trial", ...). */
    val payTag: String get() = PaymentTagHolder.tag

    fun scope(): CoroutineScope = viewModelScope

    private val connState = MutableLiveData(ConnectStatus.state())

    /** The home tab's connection state. */
    val state: LiveData<state.ServerStateType> get() = connState

    fun setState(value: state.ServerStateType) {
        connState.value = value
    }

    val uploadBytes = mutableLongStateOf(0L)
    val downloadBytes = mutableLongStateOf(0L)

    /** The server the next connect uses; set again when it changes. */
    val serverFlow = MutableStateFlow(ServerState.currentServer)

    /** The running discount countdown's text. */
    val discount = MutableLiveData<String>()

    /** Free-trial time left (ms) while the trial countdown runs. */
    var trialRemaining = 0L

    /** Set to reconnect once the tunnel has stopped (a server switch). */
    var isSwitching = false

    /** Writes the tunnel config for [outbounds] into [configFile]; [nodes] narrows the fast location. */
    @Suppress("UNCHECKED_CAST")
    suspend fun createConfig(configFile: File, outbounds: JSONArray, nodes: List<*>?): Boolean =
        configBuildCoroutine(configFile, outbounds, nodes as List<Server>?)

    companion object {
        /** The free trial is not used up yet (no end time recorded). */
        fun isTrialUser(): Boolean = AppContext.prefs().getLong("free_premium_hub_end_time", 0L) == 0L

        /** The active network's kind: "wifi", "cellular", "other" or "none". */
        @JvmStatic
        fun networkType(): String {
            val cm = AppContext.app().getSystemService(ConnectivityManager::class.java) ?: return "none"
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                else -> "other"
            }
        }
    }
}
