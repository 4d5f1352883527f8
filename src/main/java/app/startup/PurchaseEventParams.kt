package app.startup

import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity

/** Fills a pay event from the product and offer bought; kind 3: the simple page's, with its source tag. */
class PurchaseEventParams(
    private val pair: Pair<ProductDetails, *>,
    private val offer: ProductDetails.SubscriptionOfferDetails,
    private val activity: PremiumSimpleActivity,
    private val kind: Int,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (kind) {
            3 -> {
                bundle.putString("skuid", pair.first.productId)
                bundle.putString("skutype", if (offer.offerId.isNullOrEmpty()) "normal" else "trial")
                bundle.putString("sourcepage", "simple")
                bundle.putString("source", activity.premiumType)
            }
        }
    }
}
