/*
 * Builds the purchase analytics bundle from a product and its chosen subscription offer, taking
 * the source value from the premium activity; it is invoked with the bundle to fill.
 */
package app.activity.actions

import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.PremiumActivity

/**
 * Fills a purchase event bundle with `skuid`, `skutype`, `period`,
 * `sourcepage` and `source` from the selected product and offer.
 */
class PurchaseAnalyticsFiller(
    @JvmField val skuPair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>,
    @JvmField val activity: PremiumActivity,
    @JvmField val kind: Int,
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        when (kind) {
            0 -> {
                bundle.putString("skuid", skuPair.first.productId)
                // No offer id gives normal, an id containing off gives discount, anything else
                // trial: 50off yields discount and freetrial yields trial.
                val skutype =
                    if (skuPair.second.offerId.isNullOrEmpty()) "normal"
                    else if (skuPair.second.offerId?.contains("off") == true) "discount" else "trial"
                bundle.putString("skutype", skutype)
                // A base plan id containing year reports year; every other id, a weekly plan
                // included, reports month.
                val period =
                    if (skuPair.second.basePlanId.contains("year")) "year" else "month"
                bundle.putString("period", period)
                bundle.putString("sourcepage", "premium")
                bundle.putString("source", activity.source)
            }

            else -> {
                // Other kinds write the same keys with the same derivations as kind 0.
                bundle.putString("skuid", skuPair.first.productId)
                val skutype =
                    if (skuPair.second.offerId.isNullOrEmpty()) "normal"
                    else if (skuPair.second.offerId?.contains("off") == true) "discount" else "trial"
                bundle.putString("skutype", skutype)
                val period =
                    if (skuPair.second.basePlanId.contains("year")) "year" else "month"
                bundle.putString("period", period)
                bundle.putString("sourcepage", "premium")
                bundle.putString("source", activity.source)
            }
        }
    }
}
