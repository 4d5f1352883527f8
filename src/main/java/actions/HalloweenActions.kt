/*
 * Drives the Halloween offer page. AppConfig reads the stored countdown deadline and starts the
 * page's timer, and HalloweenClickListener handles leaving and buying. A buy first passes the
 * product id to the view model's check. If the check passes, the subscription flow starts. If it
 * fails, the failure notice is launched on the page's lifecycle scope.
 */
package actions

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.activity.actions.HalloweenFailureNotifier
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Starts the Halloween page's countdown to the deadline ("etc", ms) of the stored count_down_info. */
class AppConfig(private val activity: HalloweenEventActivity) {
    suspend fun run() {
        val info = AppContext.prefs().getString("count_down_info", "")
        // Absent or malformed count_down_info, or JSON without "etc", gives 0, and then no
        // countdown starts.
        val deadline = runCatching { JSONObject(info).optLong("etc") }.getOrDefault(0L)
        // The stored NTP offset corrects the device clock when the timer computes the time left;
        // with no countdownTimer nothing starts.
        if (deadline > 0L) activity.countdownTimer?.start(deadline, AppContext.prefs().getLong("ntp_offset_ms", 0L))
    }
}

/** The Halloween page's buttons: index 0 leaves, 1 checks the selected offer and buys it. */
class HalloweenClickListener(private val activity: HalloweenEventActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (index == 0) return activity.finish()
        // Without a selected product and offer, the click does nothing.
        val (product, offer) = activity.selectedOffer ?: return
        activity.viewModel.checkProduct(product.productId) { ok ->
            if (ok) {
                BillingManager.launchSubscriptionFlow(activity, product, offer)
            } else {
                @Suppress("UNCHECKED_CAST")
                activity.lifecycleScope.launch(block = HalloweenFailureNotifier(activity, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
