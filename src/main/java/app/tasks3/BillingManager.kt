package app.tasks3

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.activity.actions.PurchaseTokenCoroutine
import app.activity.actions.purchaseVerifyCoroutine
import app.billing.NavigationTarget
import app.billing2.PaymentManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pack.deeply.words.R
import com.pack.deeply.words.app.SoApplication
import com.pack.deeply.words.pages.bean.PayInfo
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import com.pack.deeply.words.pages.product.ProductCacheManager
import event.PayEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import app.billing2.ClientProvider
import app.pages.NetUtils
import app.pages.StringDecoder
import config.ApiConfig
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Play Billing wrapper: product queries, purchase flows and restore. A purchase counts only once
 * the backend confirms its token; then PayEvent is posted and the page's callback runs.
 */
object BillingManager {

    interface PurchaseCallback {
        fun onSuccess()
    }

    /** The page told of a confirmed purchase; a page setting it takes purchases back from [purchaseHandler]. */
    var purchaseCallback: PurchaseCallback? = null
        set(value) {
            field = value
            purchaseHandler = null
        }

    /** A page's step after a confirmed purchase, run after [purchaseCallback]. */
    var onPurchaseCallback: (() -> Unit)? = null

    /** The page told of a flow that ended without a confirmed purchase, with the billing code. */
    var callbackHandler: ((Int) -> Unit)? = null

    /** A page that verifies its purchases itself: the store's purchase goes to it unchecked. */
    var purchaseHandler: (suspend (Purchase) -> Unit)? = null

    /** [handler], which [page] sets above, serves that page only: it is dropped when the page is destroyed, unless set anew. */
    fun <T : Any> ownedBy(page: LifecycleOwner, handler: T): T = handler.also {
        page.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event != Lifecycle.Event.ON_DESTROY) return@LifecycleEventObserver
            if (purchaseCallback === it) purchaseHandler.let { h -> purchaseCallback = null; purchaseHandler = h }
            if (onPurchaseCallback === it) onPurchaseCallback = null
            if (callbackHandler === it) callbackHandler = null
        })
    }

    /** Products last loaded for the premium pages. */
    var pendingProducts: List<ProductDetails> = emptyList()

    /** Subscription products of the configured pay infos, once queryAllProducts has loaded them. */
    val gateRef = MutableStateFlow<List<ProductDetails>>(emptyList())

    private val processingData = MutableLiveData(false)
    val processing: LiveData<Boolean> get() = processingData

    /** Product id of the purchase flow last launched, sent with its token for the check. */
    var lookupKey = ""

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val http get() = ClientProvider.get("user", true)

    private val client: BillingClient by lazy {
        BillingClient.newBuilder(SoApplication.appContext()).setListener(::onPurchasesUpdated)
            .enablePendingPurchases().build()
    }

    private suspend fun connected(): BillingClient {
        if (!client.isReady()) suspendCancellableCoroutine { c ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) = c.resume(Unit)
                override fun onBillingServiceDisconnected() {}
            })
        }
        return client
    }

    suspend fun queryProductDetails(productId: String): List<ProductDetails> {
        val c = connected()
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        return suspendCancellableCoroutine { cont -> c.queryProductDetailsAsync(params) { _, list -> cont.resume(list) } }
    }

    /** Loads the products of the one-time and subscription pay infos into pendingProducts and gateRef. */
    suspend fun queryAllProducts() {
        val ids = (PaymentManager.getOneTimePayInfos() + PaymentManager.getSubscriptionPayInfos()).map { it.id }.distinct()
        val products = ids.flatMap { queryProductDetails(it) }
        withContext(Dispatchers.Main) {
            pendingProducts = products
            gateRef.value = products
        }
        if (products.isNotEmpty()) ProductCacheManager.getInstance(SoApplication.appContext()).saveProducts(products)
    }

    /** Largest saving among the store offers that the pay infos other than free trials name, e.g. "50%"; "" when none match. */
    fun computeDiscountLabel(products: List<ProductDetails>?, payInfos: List<PayInfo>): String {
        val offers = products.orEmpty().flatMap { p ->
            p.subscriptionOfferDetails.orEmpty().filter { o ->
                payInfos.any { !it.freeTrial && it.id == p.productId && it.plan == o.basePlanId && it.offer == o.offerId }
            }
        }
        return offers.map { PaymentManager.formatDiscount(it) }.maxByOrNull { it.trimEnd('%').toInt() } ?: ""
    }

    /** Buys the first offer of the product. */
    fun purchase(activity: Activity, productId: String, type: String) {
        processingData.value = true
        scope.launch {
            val details = queryProductDetails(productId).firstOrNull()
            val offer = details?.subscriptionOfferDetails?.firstOrNull()
            if (details == null || offer == null) {
                onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null)
            } else {
                launchBillingFlow(activity, Pair(details, offer))
            }
        }
    }

    /** Buys a cached offer: its store offer is looked up first; one the store no longer has ends as an error. */
    fun launchOfferPurchase(activity: Activity, product: CachedProduct, offer: CachedOffer) {
        processingData.value = true
        scope.launch {
            val details = queryProductDetails(product.productId).firstOrNull()
            val match = details?.subscriptionOfferDetails?.firstOrNull { it.basePlanId == offer.basePlanId && it.offerId == offer.offerId }
            if (details == null || match == null) {
                onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null)
            } else {
                launchBillingFlow(activity, Pair(details, match))
            }
        }
    }

    fun launchSubscriptionFlow(activity: Activity, pd: ProductDetails, offer: ProductDetails.SubscriptionOfferDetails) =
        launchBillingFlow(activity, Pair(pd, offer))

    fun launchBillingFlow(activity: Activity, pair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) {
        processingData.value = true
        lookupKey = pair.first.productId
        val item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pair.first)
            .setOfferToken(pair.second.offerToken).build()
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(item)).build())
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val purchase = purchases?.firstOrNull()
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchase == null) {
            processingData.value = false
            callbackHandler?.invoke(result.responseCode)
            return
        }
        purchaseHandler?.let { handler ->
            processingData.value = false
            scope.launch { handler(purchase) }
            return
        }
        scope.launch {
            val valid = Ref.BooleanRef()
            withContext(Dispatchers.IO) { purchaseVerifyCoroutine(valid, purchase) }
            processingData.value = false
            if (valid.element) {
                EventBus.getDefault().post(PayEvent(NavigationTarget.NORMAL))
                purchaseCallback?.onSuccess()
                onPurchaseCallback?.invoke()
            } else {
                callbackHandler?.invoke(BillingClient.BillingResponseCode.ERROR)
            }
        }
    }

    /** Looks for an owned subscription the backend still counts as active, and says how it went. */
    fun restorePurchase(activity: Activity) {
        scope.launch {
            val restored = restorePurchases()
            if (restored) EventBus.getDefault().post(PayEvent(NavigationTarget.NORMAL))
            val text = if (restored) R.string.restore_success else R.string.restore_failed
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }

    /** Restores an owned subscription the backend still counts as active; true when one was found (the caller reports it). */
    suspend fun restorePurchases(): Boolean = queryPayStatus()

    /** Whether the account owns a subscription the backend still counts as active. */
    suspend fun queryPayStatus(): Boolean {
        processingData.value = true
        run {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            val owned = connected().let { c ->
                suspendCancellableCoroutine<List<Purchase>> { cont -> c.queryPurchasesAsync(params) { _, list -> cont.resume(list) } }
            }
            val active = Ref.BooleanRef()
            withContext(Dispatchers.IO) {
                for (p in owned) {
                    lookupKey = p.products.firstOrNull() ?: ""
                    PurchaseTokenCoroutine(active, p).run()
                    if (active.element) break
                }
            }
            processingData.value = false
            return active.element
        }
    }

    /** Asks the backend whether the token is a valid purchase of the product. */
    suspend fun queryOffer(productId: String, token: String): Boolean =
        withContext(Dispatchers.IO) { check("/api/u_pay_verify/", productId, token) }

    /** Asks the backend whether the token's subscription is still active. */
    fun queryActiveSubscription(productId: String, token: String): Boolean = check("/api/u_pay_query/", productId, token)

    private fun check(path: String, productId: String, token: String): Boolean = post(path, JSONObject().put("product_id", productId)
        .put("token", token).put("user_id", app.AppContext.prefs().getString("user_id", "")))?.optBoolean("valid") == true

    /** Asks the backend whether the order [key] is paid, or this user's purchase of product [key]. */
    fun queryProduct(key: String): Boolean = check("/api/u_pay_query/", key, key)

    /** Posts [body] to the backend's [path] (the http_domain setting) with NetUtils' headers; the opened answer, or null when the call failed. */
    fun post(path: String, body: JSONObject): JSONObject? = runCatching {
        val request = Request.Builder().url(ApiConfig.baseUrl() + path).apply { NetUtils.addDefaultHeaders(this) }
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { r ->
            // As ConnectionChecker reads the backend: status 200 and "trail" 14873 in the sealed answer.
            if (r.code == 200) JSONObject(StringDecoder.decodeSecret(r.body!!.string())).takeIf { it.optInt("trail") == 14873 } else null
        }
    }.getOrNull()
}
