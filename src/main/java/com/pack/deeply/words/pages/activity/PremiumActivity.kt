package com.pack.deeply.words.pages.activity

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.activity.actions.PremiumBackgroundTask
import app.activity.actions.PremiumPurchaseCoroutine
import app.activity.actions.PremiumPurchaseLambda
import app.activity.actions.PremiumRestoreCoroutine
import app.activity.actions.PurchaseAnalyticsFiller
import app.activity.actions.PurchaseVerifyTask
import app.background.PriceFormatter
import app.billing.ProductCheckViewModel
import app.billing2.PaymentManager
import app.premium.PlanListAdapter
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.ActivityPremiumBinding
import kotlinx.coroutines.launch

/**
 * The main premium page: the configured subscription plans with their store prices; buy checks the
 * plan with the store, then the purchase is verified with the backend; restore asks for the pay status.
 */
open class PremiumActivity : BaseActivity<ActivityPremiumBinding>() {
    val premiumViewModel: ProductCheckViewModel by viewModels()

    fun viewModel() = premiumViewModel

    /** The plan the user picked (or the preselected one). */
    var pendingPair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? = null

    /** The entry the page was opened for (extra "premium_type"). */
    var entry = ""

    /** The page that opened this one (extra "source", else the entry). */
    var source = ""

    private val planAdapter = PlanListAdapter(ArrayList())

    private val verify: suspend (Purchase) -> Unit = { PurchaseVerifyTask(it, this).verify() }

    /** A flow that ended unpaid: a cancel says "failed", any other code is named. */
    private val unpaid: (Int) -> Unit = { code ->
        premiumViewModel.loading.value = false
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) PremiumPurchaseLambda(this).run()
        else PriceFormatter.showToast(this, getString(R.string.purchase_failed_error, code.toString()))
    }

    override fun createBinding() = ActivityPremiumBinding.inflate(layoutInflater)

    override fun initViews() {
        entry = intent.getStringExtra("premium_type") ?: ""
        source = intent.getStringExtra("source") ?: entry
        val b = binding ?: return
        b.premiumPlans.layoutManager = LinearLayoutManager(this)
        b.premiumPlans.adapter = planAdapter
        planAdapter.selectListener = { pendingPair = it }
        premiumViewModel.loading.observe(this) { b.loadingView.visibility = if (it) View.VISIBLE else View.GONE }

        BillingManager.purchaseHandler = verify
        BillingManager.callbackHandler = unpaid

        c_2.J(b.premiumBack) { finish() }
        c_2.J(b.premiumUpgrade) { buy() }
        c_2.J(b.restorePurchase) { lifecycleScope.launch { PremiumRestoreCoroutine(this@PremiumActivity).run() } }

        premiumViewModel.loading.value = true
        lifecycleScope.launch {
            BillingManager.queryAllProducts()
            PremiumBackgroundTask(this@PremiumActivity, entry).run()
        }
    }

    /** Checks the picked plan with the store, then buys it. */
    private fun buy() {
        val pair = pendingPair ?: return
        premiumViewModel.loading.value = true
        premiumViewModel.checkProduct(pair.first.productId) { PremiumPurchaseCoroutine(this, pair).run(it) }
        AnalyticsHub.post(AnalyticsHub().register("pay_click", PurchaseAnalyticsFiller(pair, this, 0)))
    }

    /** Shows the loaded plans, the first one preselected, and logs the page view for [input]. */
    fun fetchPremiumDetails(activity: PremiumActivity, input: String) {
        val infos = PaymentManager.getSubscriptionPayInfos().filter { i -> BillingManager.pendingProducts.any { it.productId == i.id } }
        infos.forEach { info ->
            val phase = BillingManager.pendingProducts.first { it.productId == info.id }.subscriptionOfferDetails
                ?.find { (it.offerId ?: "") == info.offer && it.basePlanId == info.plan }?.pricingPhases?.pricingPhaseList?.lastOrNull()
            info.period = phase?.let { PlanListAdapter.formatPeriod(planAdapter, it.billingPeriod, activity) }
        }
        infos.firstOrNull()?.select = true
        planAdapter.setData(BillingManager.pendingProducts.filter { p -> infos.any { it.id == p.productId } }, infos)
        activity.premiumViewModel.loading.value = false
        AnalyticsHub.post(AnalyticsHub().register("premium_pv") { it.putString("source", input) })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BillingManager.purchaseHandler === verify) BillingManager.purchaseHandler = null
        if (BillingManager.callbackHandler === unpaid) BillingManager.callbackHandler = null
    }
}
