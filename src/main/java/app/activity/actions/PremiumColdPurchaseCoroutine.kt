/*
 * Starts the billing purchase for the cached product and offer, with this activity as the
 * launching context.
 */
package app.activity.actions

import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct

internal suspend fun PremiumColdActivity.premiumColdPurchaseCoroutine(pair: Pair<CachedProduct, CachedOffer>) {
    BillingManager.launchOfferPurchase(this@premiumColdPurchaseCoroutine, pair.first, pair.second)
}
