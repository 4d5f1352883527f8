/*
 * Either launches a subscription purchase for a product and its chosen offer or restores earlier
 * purchases, then clears the activity's loading flag.
 */
package app.activity.actions

import app.tasks3.BillingManager
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumPurchaseFlow(
    private val activity: PremiumPaidPopupActivity,
    private val productPair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>
) {
    suspend fun run(subscribed: Boolean) {
        activity.run {
            if (subscribed) {
                // Runs on the caller's dispatcher; first is the product and second the offer to
                // buy.
                BillingManager.launchSubscriptionFlow(this, productPair.first, productPair.second)
            } else {
                withContext(Dispatchers.Main) {
                    // this@run is the activity, because inside withContext this refers to the
                    // coroutine scope.
                    BillingManager.restorePurchase(this@run)
                }
            }
            // Cleared after either branch returns; if either call throws, loading stays true.
            viewModel.loading.value = false
        }
    }
}
