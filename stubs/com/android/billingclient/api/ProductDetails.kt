// Stand-in for Google Play Billing's ProductDetails with its offers and pricing phases; built from
// an entry of stubs/billing-catalog.json.
package com.android.billingclient.api

import org.json.JSONObject

class ProductDetails internal constructor(json: JSONObject) {
    val productId: String = json.getString("productId")
    val productType: String = json.getString("type")
    val title: String = json.optString("title")
    /**
     * Null only when the catalog entry lacks an offers array, whatever its type; in Play Billing
     * it is null for in-app products.
     */
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = json.optJSONArray("offers")?.let { a ->
        (0 until a.length()).map { SubscriptionOfferDetails(a.getJSONObject(it)) }
    }

    class SubscriptionOfferDetails internal constructor(json: JSONObject) {
        val basePlanId: String = json.getString("basePlanId")
        val offerId: String? = json.optString("offerId").ifEmpty { null }
        val offerToken: String = json.getString("offerToken")
        val pricingPhases = PricingPhases(json.getJSONArray("phases").let { a ->
            (0 until a.length()).map { PricingPhase(a.getJSONObject(it)) }
        })
    }

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(json: JSONObject) {
        val formattedPrice: String = json.getString("formattedPrice")
        val priceAmountMicros: Long = json.getLong("priceAmountMicros")
        val priceCurrencyCode: String = json.getString("priceCurrencyCode")
        val billingPeriod: String = json.getString("billingPeriod")
        val billingCycleCount: Int = json.optInt("billingCycleCount")
    }
}
