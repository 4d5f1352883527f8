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
        // The pay-tag watcher feeds protectState; a hub offer there turns the premium mode to HUB.
        viewModelScope.launch { PremiumWatcher(Ref.ObjectRef<String>().apply { element = "" }, this@BillingViewModel2).run() }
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

    /** Trial time left in ms while the countdown runs. */
    var trialRemaining = 0L

    /** The remote pay tag ("buy", "trial", ...). */
    val payTag: String get() = PaymentTagHolder.tag

    fun scope(): CoroutineScope = viewModelScope

    companion object {
        /** The free trial is not used up yet (no end time recorded). */
        fun isTrialUser(): Boolean = AppContext.prefs().getLong("free_premium_hub_end_time", 0L) == 0L
    }
}
