/*
 * Starts a subscription purchase for a product and offer pair from the premium fragment.
 */
package app.billing3

import app.tasks3.BillingManager
import com.android.billingclient.api.ProductDetails
import kotlin.Pair

class PurchaseJob(
    private val host: FreePremiumFragment,
    private val product: Pair<
            ProductDetails,
            ProductDetails.SubscriptionOfferDetails
            >
) {

    suspend fun run() {
        // BillingManager 是 object
        BillingManager.purchaseCallback = BillingManager.ownedBy(host, host.purchaseCallback)

        BillingManager.launchSubscriptionFlow(
            activity = host.requireActivity(),
            pd = product.first,
            offer = product.second
        )
    }
}
