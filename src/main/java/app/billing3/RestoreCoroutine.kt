/*
 * Restores purchases for MineFragment and reports the outcome. The events flag on
 * BillingViewModel2 is raised around the suspending BillingManager.restorePurchases call.
 * Afterwards the code logs ua_paid_restore1 or ua_paid_restore0 and shows a success or failure
 * toast if the fragment still has a context. On success it also tells MainActivity that premium
 * was bought.
 */
package app.billing3

import android.widget.Toast
import app.billing.BillingViewModel2
import app.billing.NavigationTarget
import app.resources.StringResources
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun restoreCoroutine(fragment: MineFragment) {
    // Progress state is shown while the restore is running
    (fragment.viewModel.value as BillingViewModel2).events.value = true
    val success = BillingManager.restorePurchases()
    (fragment.viewModel.value as BillingViewModel2).events.value = false
    if (success) {
        val analytics = AnalyticsHub()
        analytics.event("ua_paid_restore1", null)
        AnalyticsHub.send(analytics)
        // A detached fragment has no context, so the toast is skipped but the analytics event has
        // already been sent.
        val context = fragment.context
        if (context != null) {
            Toast.makeText(
                context,
                fragment.getString(StringResources.restore_success),
                Toast.LENGTH_SHORT
            ).show()
        }
        // onPremiumPurchased runs only if the hosting activity is a MainActivity. Otherwise the
        // success path stops after the toast.
        val activity = fragment.activity
        (activity as? MainActivity)?.onPremiumPurchased(NavigationTarget.NORMAL to true)
        withContext(Dispatchers.IO) {}
    } else {
        val analytics = AnalyticsHub()
        analytics.event("ua_paid_restore0", null)
        AnalyticsHub.send(analytics)
        val context = fragment.context
        if (context != null) {
            Toast.makeText(
                context,
                fragment.getString(StringResources.restore_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
