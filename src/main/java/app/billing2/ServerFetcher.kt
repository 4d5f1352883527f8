package app.billing2

import app.tasks3.BillingManager

/** Asks the store for a product and one of its offers. */
object ServerFetcher {
    /** The details of [productId] and its offer number [index] among those with the offer id [tag] (any when empty); nulls where the store has none. */
    suspend fun fetchPair(productId: String, index: Int, tag: String): Pair<Any?, Any?> {
        val details = BillingManager.queryProductDetails(productId).firstOrNull()
        return details to details?.subscriptionOfferDetails?.filter { tag.isEmpty() || it.offerId == tag }?.getOrNull(index)
    }
}
