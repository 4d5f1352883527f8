package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.activity.actions.DeferredAction
import app.activity.actions.PaidPopupCallback
import app.activity.actions.PaidPopupClickListener
import app.activity.actions.PaidPopupClickListener2
import app.activity.actions.paidPopupSetupCoroutine
import app.billing.ProductCheckViewModel
import app.billing2.PaymentManager
import app.dialog.LoadingDialog
import app.pages.AppSettings
import app.tasks3.BillingManager
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.PayInfo
import kotlinx.coroutines.launch

/**
 * The second paid popup of a first open ("cold_promp2"): offers the first subscription pay info,
 * buys it after the product check, and goes on to the home screen when closed or bought.
 */
class PaidPopupSecondActivity : AppCompatActivity() {
    companion object {
        const val FLAG = 0
    }

    val loadingDialog by lazy { DeferredAction(this, 1)() as LoadingDialog }
    private val viewModel: ProductCheckViewModel by viewModels()
    val payInfo: PayInfo by lazy { PaymentManager.getSubscriptionPayInfos().first() }
    var productDetails: ProductDetails? = null
    var offerDetails: ProductDetails.SubscriptionOfferDetails? = null

    fun loadingDialog() = loadingDialog

    fun viewModel() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paid_popup_second)
        requireViewById<TextView>(R.id.closeIv).setOnClickListener(PaidPopupClickListener(this, 0))
        requireViewById<TextView>(R.id.premiumContinue).setOnClickListener(PaidPopupClickListener2(this, 0))
        viewModel.loading.observe(this) { PaidPopupCallback(0, this)(it) }
        BillingManager.onPurchaseCallback = BillingManager.ownedBy<() -> Unit>(this) { updateVipState(false) }
        loadingDialog.show()
        lifecycleScope.launch { paidPopupSetupCoroutine() }
    }

    /** Takes this page's product and offer out of the loaded products and shows the offer's price. */
    fun submitItems(items: List<*>) {
        productDetails = items.filterIsInstance<ProductDetails>().firstOrNull { it.productId == payInfo.id }
        offerDetails = productDetails?.subscriptionOfferDetails?.firstOrNull { (it.offerId ?: "") == (payInfo.offer ?: "") && it.basePlanId == payInfo.plan }
        requireViewById<TextView>(R.id.premiumContent2).text = offerDetails?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice ?: ""
    }

    /** Leaves for the home screen; [free] is whether the user is still without VIP. */
    fun updateVipState(free: Boolean) {
        AppSettings.premiumFlow.value = !free
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
