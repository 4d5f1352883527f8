/*
 * Checks a purchase token through BillingManager.queryOffer; on success it sends a paid analytics
 * event, posts a PayEvent and closes the premium screen.
 */
package app.activity.actions

import app.billing.NavigationTarget
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.PremiumActivity
import event.PayEvent

class PurchaseVerifyTask(
    private val purchase: Purchase?,
    private val activity: PremiumActivity
) {
    suspend fun verify() {
        // A null purchase returns early and leaves the loading flag unchanged.
        purchase ?: return
        val isSuccess = BillingManager.queryOffer(BillingManager.lookupKey, purchase.purchaseToken)
        // Loading is cleared whether the check succeeds or fails.
        activity.viewModel().loading.value = false

        if (isSuccess) {
            // The paid event is sent only when a pending product pair exists.
            activity.pendingPair?.let { pair ->
                val hub = AnalyticsHub()
                hub.register("paid", PurchaseAnalyticsFiller(pair, activity, 1))
                AnalyticsHub.flush(hub)
            }

            // Only the entry "serverlist" selects SERVER; every other entry, including null,
            // selects NORMAL.
            val target = if (activity.entry == "serverlist") NavigationTarget.SERVER else NavigationTarget.NORMAL
            org.greenrobot.eventbus.EventBus.getDefault().post(PayEvent(target))
            activity.finish()
        }
    }
}
