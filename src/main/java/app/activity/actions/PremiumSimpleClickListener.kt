/*
 * Handles clicks on the simple premium screen, with index choosing the action. Index 0 closes the
 * screen, first opening the premium page unless isHomePremium is set. Index 1 dispatches a restore
 * analytics event and launches SimpleRestoreCoroutine, 2 opens the privacy policy and 3 just
 * finishes. Any other index starts a product check for the saved pair.
 */
package app.activity.actions

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import com.pack.deeply.words.pages.activity.PrivacyPolicyActivity
import app.pages.AppSettings as IntentFactory
import app.tasks3.AnalyticsHub
import app.startup.PurchaseEventParams
import io.nekohasekai.sfa.database.a_2
import kotlinx.coroutines.launch

class PremiumSimpleClickListener(
    private val activity: PremiumSimpleActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                if (!activity.isHomePremium) {
                    activity.startActivity(IntentFactory.createPremiumIntent(activity, "simple"))
                }
                activity.finish()
                return
            }
            1 -> {
                val hub = AnalyticsHub()
                hub.register("ua_paid_restore", a_2(26))
                AnalyticsHub.dispatch(hub)
                // The restore runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed before it finishes.
                activity.lifecycleScope.launch { SimpleRestoreCoroutine(activity).run() }
                return
            }
            2 -> {
                activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
                return
            }
            3 -> {
                activity.finish()
                return
            }
            else -> {
                // Nothing happens unless a pair was saved and its second element is non-null, so a
                // missing pair gives a silent click.
                val pair = activity.savedPair
                if (pair != null) {
                    val second = pair.second
                    if (second != null) {
                        // loading is set before checkProduct is called. The pay_click event is
                        // dispatched right after the check is requested, without waiting for its
                        // callback.
                        activity.viewModel.loading.value = true
                        val vm = activity.viewModel
                        val productId = pair.first.productId
                        vm.checkProduct(productId, PremiumCheckLambda(activity, pair, second, null))
                        val hub = AnalyticsHub()
                        hub.register("pay_click", PurchaseEventParams(pair, second, activity, 3))
                        AnalyticsHub.dispatch(hub)
                    }
                }
                return
            }
        }
    }
}
