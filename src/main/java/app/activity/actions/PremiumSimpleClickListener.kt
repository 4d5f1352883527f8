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
        val c = activity
        // Index picks the action: 0 leaves, 1 restores, 2 opens the privacy policy, 3 closes,
        // anything else buys.
        when (index) {
            0 -> {
                // The premium page opens only when the activity is not the home premium one; the
                // activity finishes either way.
                if (!c.isHomePremium) {
                    c.startActivity(IntentFactory.createPremiumIntent(c, "simple"))
                }
                c.finish()
                return
            }
            1 -> {
                val hub = AnalyticsHub()
                hub.register("ua_paid_restore", a_2(26))
                AnalyticsHub.dispatch(hub)
                // The restore runs in the activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                c.lifecycleScope.launch { SimpleRestoreCoroutine(c).run() }
                return
            }
            2 -> {
                c.startActivity(Intent(c, PrivacyPolicyActivity::class.java))
                return
            }
            3 -> {
                c.finish()
                return
            }
            else -> {
                val p = c.savedPair
                // Without both a saved pair and its offer, nothing happens, not even the click
                // event.
                if (p != null) {
                    val second = p.second
                    if (second != null) {
                        // Loading is turned on before the product check starts.
                        c.viewModel.loading.value = true
                        val vm = c.viewModel
                        val productId = p.first.productId
                        vm.checkProduct(productId, PremiumCheckLambda(c, p, second, null))
                        val hub = AnalyticsHub()
                        hub.register("pay_click", PurchaseEventParams(p, second, c, 3))
                        AnalyticsHub.dispatch(hub)
                    }
                }
                return
            }
        }
    }
}
