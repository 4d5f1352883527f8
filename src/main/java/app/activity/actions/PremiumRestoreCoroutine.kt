/*
 * Restores a purchase for the premium screen by querying pay status while loading is shown. It
 * then logs an event named after the outcome and shows a success or failure toast. On success it
 * also posts a PayEvent and finishes the activity.
 */
package app.activity.actions

import android.widget.Toast
import com.pack.deeply.words.pages.activity.PremiumActivity
import com.pack.deeply.words.R
import util.WebViewInflater as StringUtils
import app.billing.NavigationTarget
import event.PayEvent
import app.tasks3.BillingManager

class PremiumRestoreCoroutine(private val activity: PremiumActivity) {
    suspend fun run() {
        activity.premiumViewModel.loading.value = true
        val booleanValue = BillingManager.queryPayStatus()
        // loading is cleared before the result is used, so it is reset for both success and
        // failure.
        activity.premiumViewModel.loading.value = false
        if (booleanValue) {
            StringUtils.logEvent("ua_paid_restore1", null)
            Toast.makeText(activity, activity.getString(R.string.restore_success), Toast.LENGTH_SHORT).show()
            // A source of exactly "serverlist" posts the SERVER target, and any other value,
            // including null, posts NORMAL.
            if (activity.source == "serverlist") {
                org.greenrobot.eventbus.EventBus.getDefault().post(PayEvent(NavigationTarget.SERVER))
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(PayEvent(NavigationTarget.NORMAL))
            }
            activity.finish()
        } else {
            StringUtils.logEvent("ua_paid_restore0", null)
            Toast.makeText(activity, activity.getString(R.string.restore_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
