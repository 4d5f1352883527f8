package app.billing

import app.pages.AppSettings as ApiClient

/**
 * Cancels the running job and emits the pay tag again.
 */
class TimerReset(private val owner: BillingViewModel2) {

    suspend fun run() {
        // Does nothing to the job when adblockFlow is null; the pay tag is still emitted.
        ApiClient.adblockJob?.cancel()
        ApiClient.searchQuery.emit(owner.payTag)
    }
}
