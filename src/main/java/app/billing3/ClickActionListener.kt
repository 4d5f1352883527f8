/*
 * Handles clicks on the premium fragment's buttons by an action code fixed at construction: 0
 * opens the premium screen from home, 1 logs a restore event and restores purchases, 2 opens the
 * privacy policy, 3 buys the selected product, and any other code opens login. Coroutines run in
 * the view lifecycle scope, so they are cancelled with the view.
 */
package app.billing3

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.activity.actions.PaymentAction
import app.activity.actions.SmartHopOption
import app.pages.AppSettings
import app.tasks3.AnalyticsHub
import com.pack.deeply.words.pages.activity.LoginActivity
import com.pack.deeply.words.pages.activity.PrivacyPolicyActivity
import kotlinx.coroutines.launch

class ClickActionListener(private val host: FreePremiumFragment, private val action: Int) :
    android.view.View.OnClickListener {

    override fun onClick(v: View?) {
        // Codes outside 0 to 3 all fall through to the login branch.
        when (action) {

            // -------- home --------
            0 -> {
                host.activity?.let {
                    val intent = AppSettings.createPremiumIntentWithHome(
                        it,
                        "home",
                        true

                    )

                    it.startActivity(intent)
                }
            }

            // -------- restore --------
            1 -> {

                AnalyticsHub().apply {
                    register("ua_paid_restore", SmartHopOption(24))
                    flush()
                }


                host.viewLifecycleOwner.lifecycleScope.launch {
                   host.restorePurchases(

                   )
                }
            }


            // -------- privacy --------
            2 -> {
                // Without a context, such as when the fragment is detached, the click is ignored.
                val ctx = host.context ?: return
                val intent = Intent(ctx, PrivacyPolicyActivity::class.java)
                host.startActivity(intent)
            }

            // -------- pay --------
            3 -> {

                // With no selected product, a pay click sets no loading flag, starts no purchase
                // and logs nothing.
                host.selectedProduct?.let { pair ->

                    host.viewModel().loading.value = true

                    // Loading is shown before launching, and pay_click is logged at once rather
                    // than after the purchase result.
                    host.viewLifecycleOwner.lifecycleScope.launch {
                            host.launchPurchase(  pair)
                    }

                    // ----- pay_click 埋点 -----
                    AnalyticsHub().apply {
                        register("pay_click", PaymentAction(pair, 0x0C))
                        flush()
                    }
                }
            }

            // -------- login --------
            else -> {
                val ctx = host.context ?: return
                val intent = Intent(ctx, LoginActivity::class.java)
                host.startActivity(intent)
            }
        }
    }
}
