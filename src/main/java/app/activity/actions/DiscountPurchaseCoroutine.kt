/*
 * Starts a subscription purchase for a chosen discount offer by passing the product and its offer
 * details to BillingManager's subscription flow.
 */
package app.activity.actions

import app.tasks3.BillingManager
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity

suspend fun discountPurchaseCoroutine(
    activity: DiscountRedemptionActivity,
    offer: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>
) {
    BillingManager.launchSubscriptionFlow(
        activity,
        offer.first,
        offer.second
    )
}
