/*
 * Stores and loads a JSON copy of Play Billing subscription products in the app preferences.
 * saveProducts flattens each ProductDetails into product, offer and phase records and overwrites
 * the whole stored list. getCachedProducts reads that list back. A single instance is shared
 * through getInstance.
 */
package com.pack.deeply.words.pages.product

import android.content.Context
import app.AppContext
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Keeps a copy of the store's subscription products (key "cached_products"), so a cold start can show them before any query. */
class ProductCacheManager private constructor(private val context: Context) {
    fun getCachedProducts(): List<CachedProduct>? {
        val json = AppContext.prefs().getString(KEY, "")
        if (json.isEmpty()) return null
        // JSON that Gson cannot parse gives null instead of throwing.
        return runCatching { Gson().fromJson<List<CachedProduct>>(json, object : TypeToken<List<CachedProduct>>() {}.type) }.getOrNull()
    }

    fun saveProducts(products: List<ProductDetails>) {
        // A product whose subscriptionOfferDetails is null is stored with a null subscription.
        val cached = products.map { p ->
            CachedProduct(p.productId, p.subscriptionOfferDetails?.let { offers ->
                CachedSubscription(offers.map { o ->
                    CachedOffer(o.basePlanId, o.offerId, o.pricingPhases.pricingPhaseList.map { CachedPhase(it.billingPeriod, it.formattedPrice, it.priceAmountMicros) })
                })
            })
        }
        AppContext.prefs().putString(KEY, Gson().toJson(cached))
    }

    companion object {
        private const val KEY = "cached_products"
        @Volatile private var instance: ProductCacheManager? = null

        /**
         * The volatile field and the synchronized block make concurrent first calls create one
         * instance. That instance keeps the application context.
         */
        fun getInstance(context: Context): ProductCacheManager =
            instance ?: synchronized(this) { instance ?: ProductCacheManager(context.applicationContext).also { instance = it } }
    }
}
