// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
// serves. It answers unpaid: product details come from the catalog file stubs/billing-catalog.json;
// a purchase ends cancelled and restore finds nothing unless a test's own call set a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object ProductType {
        const val SUBS = "subs"
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    private var ready = false
    private val main = Handler(Looper.getMainLooper())

    fun isReady() = ready

    fun startConnection(listener: BillingClientStateListener) {
        ready = true
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        ready = false
    }

    /** Answers with the catalog's entries for the asked ids, in the order asked. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = params.productList.mapNotNull { p -> catalog.firstOrNull { it.productId == p.productId && it.productType == p.productType } }
        main.post { listener.onProductDetailsResponse(result(BillingResponseCode.OK), found) }
    }

    /** The flow opens; it ends with the purchase a test set, else cancelled by the user. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val asked = params.productDetailsParamsList.map { it.productDetails.productId }
        val purchase = nextPurchase?.takeIf { it.products.any(asked::contains) }
        nextPurchase = null
        main.post {
            if (purchase != null) {
                owned += purchase
                listener?.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
            } else {
                listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val list = owned.toList()
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list) }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** Set only by a test: the purchase the next billing flow for its product ends with. */
        @JvmStatic
        var nextPurchase: Purchase? = null

        /** Purchases the account owns; empty unless a test's purchase went through or a test added one. */
        @JvmStatic
        val owned = mutableListOf<Purchase>()

        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

        /** The store's products, read from billing-catalog.json on the class path. */
        val catalog: List<ProductDetails> by lazy {
            val text = BillingClient::class.java.getResourceAsStream("/billing-catalog.json")!!.bufferedReader().use { it.readText() }
            val arr = JSONArray(text)
            (0 until arr.length()).map { ProductDetails(arr.getJSONObject(it)) }
        }
    }
}

class BillingResult private constructor(val responseCode: Int, val debugMessage: String) {
    class Builder internal constructor() {
        private var code = 0
        private var message = ""
        fun setResponseCode(code: Int) = apply { this.code = code }
        fun setDebugMessage(message: String) = apply { this.message = message }
        fun build() = BillingResult(code, message)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}
