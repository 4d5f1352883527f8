package app.activity.actions

import android.os.Bundle
import com.android.billingclient.api.ProductDetails

/** Fills a purchase event of an offer page; kind 1: the discount page's "paid" event. */
class PaymentAction(
    private val offer: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>,
    private val kind: Int,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("skuid", offer.first.productId)
        bundle.putString("skutype", if (offer.second.offerId.isNullOrEmpty()) "normal" else if (offer.second.offerId!!.contains("off")) "discount" else "trial")
        bundle.putString("period", if (offer.second.basePlanId.contains("year")) "year" else "month")
        if (kind == 1) bundle.putString("sourcepage", "discount")
    }
}
