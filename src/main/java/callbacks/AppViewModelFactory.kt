/*
 * Routes a successful purchase to the page that started it. The kind decides which activity the
 * held object is cast to and which finishing coroutine runs in that activity's lifecycle scope. As
 * a result, the finishing work is cancelled if the page is destroyed first.
 */
package callbacks

import androidx.lifecycle.lifecycleScope
import app.activity.actions.HalloweenEventFinisher
import app.activity.actions.DiscountRedemptionFinishCoroutine
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A page's purchase callback; kind 2: HalloweenEventActivity closes its offer, kind 1: DiscountRedemptionActivity closes its. */
class AppViewModelFactory(private val activity: Any, private val kind: Int) : BillingManager.PurchaseCallback {
    /**
     * The finisher objects are handed to launch as suspend lambdas through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess() {
        // Any kind other than 1 or 2 does nothing. A kind paired with the wrong activity type
        // throws ClassCastException.
        when (kind) {
            // Kind 1 needs the held object to be a DiscountRedemptionActivity.
            1 -> with(activity as DiscountRedemptionActivity) {
                lifecycleScope.launch(block = DiscountRedemptionFinishCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
            }
            // Kind 2 needs a HalloweenEventActivity.
            2 -> with(activity as HalloweenEventActivity) {
                lifecycleScope.launch(block = HalloweenEventFinisher(this, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
