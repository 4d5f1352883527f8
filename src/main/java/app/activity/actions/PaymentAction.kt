package app.activity.actions

import android.os.Bundle
import app.support.PurchaseEventLabels
import com.android.billingclient.api.ProductDetails

/** Fills a purchase event of an offer page; kind 1: the discount page's "paid" event. */
class PaymentAction(
    private val offer: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>,
    private val kind: Int,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("skuid", offer.first.productId)
        bundle.putString("skutype", PurchaseEventLabels.skuTypeOf(offer.second.offerId))
        bundle.putString("period", PurchaseEventLabels.periodOf(offer.second.basePlanId))
        if (kind == 1) bundle.putString("sourcepage", "discount")
    }
}
