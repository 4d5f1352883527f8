package app.billing

import androidx.lifecycle.viewModelScope
import app.pages.AppSettings
import app.pages.ServerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Mode updater: sets state, emits to flow, and starts or cancels the background jobs that belong to the mode.
 * When OFF: cancels the VIP jobs.
 */
class PremiumModeUpdater(private val mode: PremiumMode, private val owner: BillingViewModel2) {

    /**
     * The holder is set and the mode emitted before any job starts, so collectors see the new mode
     * first.
     */
    suspend fun run() {
        PremiumModeHolder.mode = mode
        owner.modeFlow.emit(mode)

        when (mode) {
            PremiumMode.OFF -> {
                owner.viewModelScope.launch(Dispatchers.IO) {
                    DelayedNotify(owner).run()
                }
                // OFF only cancels jobs; the trial countdown in AppSettings.vpnJob keeps running.
                owner.vipJob?.cancel()
                owner.vipExpiryJob?.cancel()
            }
            PremiumMode.HUB -> {
                owner.viewModelScope.launch(Dispatchers.IO) {
                    DelayedNotify(owner).run()
                }

                // Starts the countdown only for a trial user with no countdown already active, so
                // repeated HUB updates never run two timers.
                if (AppSettings.protectState.value.first == "trial" && BillingViewModel2.isTrialUser() && AppSettings.vpnJob?.isActive != true) {
                    AppSettings.vpnJob = owner.scope().launch(Dispatchers.IO) {
                        TrialCountdown(owner).run()
                    }
                }

                // The isActive checks make repeated HUB updates reuse running jobs instead of
                // starting duplicates.
                if (owner.vipJob?.isActive != true) {
                    owner.vipJob = owner.scope().launch {
                        refreshProducts()
                    }
                }

                if (ServerState.emptyServer.isVip && owner.vipExpiryJob?.isActive != true) {
                    owner.vipExpiryJob = owner.scope().launch {
                        watchVipExpiry(owner)
                    }
                }
            }
            else -> {}
        }
    }
}
