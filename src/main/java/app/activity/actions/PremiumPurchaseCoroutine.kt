/*
 * Uses the purchased flag to choose the path. When it is true, it launches the subscription flow
 * for the stored product and its paired details; otherwise it runs PremiumPurchaseLambda on the
 * main dispatcher.
 */
package app.activity.actions

import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.PremiumActivity
import app.tasks3.BillingManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumPurchaseCoroutine(
    private val activity: PremiumActivity,
    private val productPair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>
) {
    suspend fun run(purchased: Boolean) {
        if (purchased) {
            val first = productPair.first
            val second = productPair.second
            BillingManager.launchSubscriptionFlow(activity, first, second)
        } else {
            withContext(Dispatchers.Main) {
                PremiumPurchaseLambda(activity).run()
            }
        }
        // Reached after either branch, so loading is reset whichever path ran, unless that path
        // throws.
        activity.premiumViewModel.loading.value = false
    }
}
