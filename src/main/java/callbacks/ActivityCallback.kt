package callbacks

import androidx.lifecycle.lifecycleScope
import app.activity.actions.PremiumBuyFailureToast
import app.activity.actions.PremiumColdFailedCoroutine
import app.activity.actions.PremiumBuyPurchaseFailedToast
import app.activity.actions.PremiumSimpleFailureToast
import app.activity.actions.PurchaseFailureToast
import com.android.billingclient.api.BillingClient
import com.pack.deeply.words.pages.activity.CustomDNSActivity
import com.pack.deeply.words.pages.activity.LaunchActivity
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The screens' callbacks; kind 29: the splash ad timed out, so the launch goes on; kind 6: back
 * on the custom DNS screen; kind 9: a confirmed purchase on PremiumColdActivity closes its dialog
 * and leaves as its close does. As a billing result handler (code of a flow that ended unpaid):
 * kind 8 PremiumBuyActivity's failure toasts, kind 10 PremiumSimpleActivity's, kind 9
 * PremiumColdActivity's "failed" and its dialog dismissed.
 */
class ActivityCallback(val activity: Any, val kind: Int) : () -> Unit, (Int) -> Unit {
    override fun invoke() {
        when (kind) {
            29 -> LaunchActivity.onLaunchReady(activity as LaunchActivity)
            6 -> (activity as CustomDNSActivity).onBack()
            9 -> with(activity as PremiumColdActivity) { backPressHandler?.dismiss(); exitToMain() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(code: Int) {
        when (kind) {
            8 -> with(activity as PremiumBuyActivity) {
                val toast = if (code == BillingClient.BillingResponseCode.USER_CANCELED) PremiumBuyFailureToast(this, null)
                else PremiumBuyPurchaseFailedToast(this, code.toString(), null)
                lifecycleScope.launch(block = toast as suspend CoroutineScope.() -> Unit)
            }
            9 -> with(activity as PremiumColdActivity) {
                lifecycleScope.launch {
                    (PremiumColdFailedCoroutine(this@with, null) as suspend CoroutineScope.() -> Unit)(this)
                    backPressHandler?.dismiss()
                }
            }
            10 -> with(activity as PremiumSimpleActivity) {
                val toast = if (code == BillingClient.BillingResponseCode.USER_CANCELED) PremiumSimpleFailureToast(this, null)
                else PurchaseFailureToast(this, code.toString(), null)
                lifecycleScope.launch(block = toast as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
