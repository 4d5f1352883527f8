/*
 * Drives the premium purchase tab. setupView starts two coroutines on the view lifecycle: one
 * queries products and then feeds each gate state into updatePreconditionText, and the other loads
 * the tip into tipTv. updatePreconditionText keeps selectedProduct and the shown text in step and
 * reports the choice through PurchaseInfoLambda. Four views share one click listener class and are
 * told apart by their index.
 */
package app.billing3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.billing.ProductCheckViewModel
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import base.BaseFragment
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.R
import databinding.FreePremiumBinding
import kotlinx.coroutines.launch

/** Premium tab without a subscription: the plan with its offer hint and free-trial tip, purchase and restore. */
class FreePremiumFragment : BaseFragment<FreePremiumBinding>() {
    val startTime = System.currentTimeMillis()
    var selectedOffer: Pair<String, ProductDetails.SubscriptionOfferDetails>? = null
    var selectedProduct: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? = null
    /**
     * viewModels() yields the Lazy itself. viewModel() unwraps it, which creates the model on its
     * first call.
     */
    val productCheckViewModel: Lazy<ProductCheckViewModel> = viewModels()

    /** Ends the loading state once the store and the backend confirmed the purchase. */
    val purchaseCallback = object : BillingManager.PurchaseCallback {
        override fun onSuccess() {
            viewModel().loading.value = false
        }
    }

    fun viewModel() = productCheckViewModel.value

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FreePremiumBinding.inflate(inflater, container)

    override fun setupView() {
        // Both jobs run in the view lifecycle scope, so destroying the view cancels them. They
        // start again whenever setupView runs.
        viewLifecycleOwner.lifecycleScope.launch { CollectProductsJob(this@FreePremiumFragment).run() }
        viewLifecycleOwner.lifecycleScope.launch { LoadTipJob(this@FreePremiumFragment).run() }
        binding?.apply {
            // The list index is the action code each listener gets: 0 plans, 1 restore, 2 privacy,
            // 3 pay. Reordering the list changes what each view does.
            listOf(plansTv, restoreTv, privacyTv, payBtn).forEachIndexed { action, v -> v.setOnClickListener(ClickActionListener(this@FreePremiumFragment, action)) }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding the tab sends the leave event; showing it again sends nothing.
        if (hidden) AnalyticsHub.send(AnalyticsHub().register("premium_tab_leave", PurchaseInfoLambda(this, 0)))
    }

    /** Shows the first product that has an offer, or the tip when the store gave none. */
    fun updatePreconditionText(products: List<ProductDetails>) {
        // Products whose offer list is null or empty are skipped. For example, with [A with no
        // offers, B with two offers], B and B's first offer are chosen.
        val product = products.firstOrNull { !it.subscriptionOfferDetails.isNullOrEmpty() }
        val offer = product?.subscriptionOfferDetails?.first()
        if (product == null || offer == null) {
            // Clearing it stops a product from an earlier list from outliving a refreshed list
            // that has no offers.
            selectedProduct = null
            binding?.preconditionTv?.text = getString(R.string.product_details_tip)
            PurchaseInfoLambda(this, 2)(true)
            return
        }
        selectedProduct = product to offer
        binding?.preconditionTv?.text = product.title
        PurchaseInfoLambda(this, 1)(product.productId to offer)
        PurchaseInfoLambda(this, 2)(false)
    }

    fun showMessage(message: String) {
        binding?.tipTv?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    fun resetTipText() {
        binding?.tipTv?.apply {
            text = ""
            visibility = View.GONE
        }
    }

    suspend fun launchPurchase(pair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) = purchaseLauncher(pair)

    fun restorePurchases() = BillingManager.restorePurchase(requireActivity())
}
