package com.pack.deeply.words.pages.product

/** A stored copy of a Play product: its id and subscription offers, kept for a cold start. */
data class CachedProduct(val productId: String, val subscription: CachedSubscription?)

data class CachedSubscription(val offers: List<CachedOffer>)

/** One stored offer; offerId is null for the base plan itself. */
data class CachedOffer(val basePlanId: String, val offerId: String?, val pricingPhases: List<CachedPhase>)

data class CachedPhase(val billingPeriod: String, val formattedPrice: String?, val priceAmountMicros: Long = 0)
