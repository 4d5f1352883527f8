package app.billing2

import app.background.CurrencyParser
import app.tasks3.BillingManager

object PriceLoader {

    /**
     * Returns the billing period and currency. A missing product or offer, or any exception, gives
     * (null, "$").
     */
    suspend fun load(): Pair<String?, String> {
        return try {
            val payInfo = PaymentManager.getDefaultPayInfo() ?: return Pair(null, "$")

            val productList = BillingManager.queryProductDetails(payInfo.id)
            if (productList.isEmpty()) return Pair(null, "$")
            val productDetails = productList[0]

            val offer = runCatching {
                productDetails.subscriptionOfferDetails?.firstOrNull {
                    it.basePlanId == payInfo.plan && it.offerId == payInfo.offer
                }
            }.getOrNull() ?: return Pair(null, "$")

            // Billing period is taken from the cheapest pricing phase
            val lowestPhase = offer.pricingPhases.pricingPhaseList
                .minBy { it.priceAmountMicros }
            val billingPeriod = lowestPhase.billingPeriod
            PaymentManager.billingPeriod = billingPeriod

            // Currency is taken from the most expensive paid phase
            val basePhase = offer.pricingPhases.pricingPhaseList
                .filter { it.priceAmountMicros > 0 }
                .maxBy { it.priceAmountMicros }
            // If no phase has a positive price, maxBy throws and the catch returns the fallback,
            // though billingPeriod has already been written.
            val currency: String = CurrencyParser.extractCurrency(basePhase.formattedPrice) ?: ""
            // An empty currency never overwrites the stored currency.
            if (currency.isNotEmpty()) PaymentManager.currency = currency
            Pair(billingPeriod, currency.ifEmpty { "$" })
        } catch (e: Exception) {
            Pair(null, "$")
        }
    }
}
