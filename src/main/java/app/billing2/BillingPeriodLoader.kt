package app.billing2

import app.tasks3.BillingManager

// Loads only the billing period from Play Billing.
// Lighter than PriceLoader — skips currency extraction.
// Result is written to PaymentManager.billingPeriod.
object BillingPeriodLoader {

    suspend fun load(): String? {
        // A cached period skips the billing query entirely.
        PaymentManager.billingPeriod?.let { return it }
        // Another load is already running
        if (PaymentManager.fetching) return null
        // The flag is set before the try, so finally clears it on every early return and
        // exception.
        PaymentManager.fetching = true
        return try {
            val payInfo = PaymentManager.getDefaultPayInfo() ?: return null

            val productList = BillingManager.queryProductDetails(payInfo.id)
            if (productList.isEmpty()) return null
            val productDetails = productList[0]

            val offer = runCatching {
                productDetails.subscriptionOfferDetails?.firstOrNull {
                    it.basePlanId == payInfo.plan && it.offerId == payInfo.offer
                }
            }.getOrNull() ?: return null

            // Billing period is taken from the cheapest pricing phase
            val lowestPhase = offer.pricingPhases.pricingPhaseList
                .minBy { it.priceAmountMicros }
            // minBy throws on an empty phase list, and the catch then returns null.
            val billingPeriod = lowestPhase.billingPeriod
            PaymentManager.billingPeriod = billingPeriod
            billingPeriod
        } catch (e: Exception) {
            null
        } finally {
            PaymentManager.fetching = false
        }
    }
}
