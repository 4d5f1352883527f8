/*
 * Restores purchases behind a loading dialog. On success it logs an event, shows a toast, posts a
 * BUY PayEvent and finishes the activity; on failure it logs and shows a failure toast. The dialog
 * is dismissed on the main thread in both cases.
 */
package app.activity.actions

import android.widget.Toast
import event.PayEvent
import app.billing.NavigationTarget
import app.tasks3.BillingManager
import app.dialog.BackPressHandler
import util.WebViewInflater as StringUtils
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun premiumColdRestoreCoroutine(activity: PremiumColdActivity) {
    val dialog = BackPressHandler(activity)
    // The dialog is stored on the activity so premiumColdDismissCoroutine can dismiss it
    // afterwards.
    activity.dialog = dialog
    dialog.show()
    val restored = BillingManager.restorePurchases()
    if (restored) {
        StringUtils.logEvent("ua_paid_restore1", null)
        Toast.makeText(activity, activity.getString(R.string.restore_success), Toast.LENGTH_SHORT).show()
        org.greenrobot.eventbus.EventBus.getDefault().post(PayEvent(NavigationTarget.BUY))
        activity.finish()
    } else {
        StringUtils.logEvent("ua_paid_restore0", null)
        Toast.makeText(activity, activity.getString(R.string.restore_failed), Toast.LENGTH_SHORT).show()
    }
    withContext(Dispatchers.Main) {
        premiumColdDismissCoroutine(activity)
    }
}
