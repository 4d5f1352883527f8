package actions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import app.billing2.PaymentManager
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import com.pack.deeply.words.pages.product.ProductCacheManager

/** PremiumBuyActivity's buttons: 0 restore, 1 upgrade (buys the page's pendingPair), 2 back. */
class PremiumBuyClick(val activity: PremiumBuyActivity, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> BillingManager.restorePurchase(activity)
            1 -> activity.pendingPair?.let { (product, offer) ->
                offer?.let { BillingManager.launchOfferPurchase(activity, product, it) } ?: BillingManager.purchase(activity, product.productId, BillingClient.ProductType.SUBS)
            }
            else -> activity.finishAfterTransition()
        }
    }
}

/**
 * Follows the billing flow for PremiumBuyActivity: the page's processing state tracks
 * BillingManager's, and a confirmed purchase closes the page. The page's plan (pendingPair) is the
 * first pay info's cached product and offer (the products are loaded first when none are cached);
 * its price shows with its period.
 */
suspend fun PremiumBuyUpdates(activity: PremiumBuyActivity) {
    BillingManager.purchaseCallback = BillingManager.ownedBy(activity, object : BillingManager.PurchaseCallback {
        override fun onSuccess() = activity.finish()
    })
    BillingManager.processing.observe(activity) { activity.viewModel.updateProcessing(it) }
    val cache = ProductCacheManager.getInstance(activity)
    if (cache.getCachedProducts() == null) BillingManager.queryAllProducts()
    val info = PaymentManager.payInfoList.firstOrNull() ?: return
    val product = cache.getCachedProducts()?.firstOrNull { it.productId == info.id } ?: return
    val offer = product.subscription?.offers?.firstOrNull { it.basePlanId == info.plan && it.offerId.orEmpty() == info.offer.orEmpty() }
    activity.pendingPair = product to offer
    val phase = offer?.pricingPhases?.firstOrNull() ?: return
    activity.binding?.premiumPrice?.text = "${phase.formattedPrice} / ${PremiumBuyActivity.getPeriodLabel(activity, phase.billingPeriod)}"
}

/** An Observer handing each value on to [action]. */
class RestoreLambda<T>(val action: (T) -> Unit, val mask: Short) : Observer<T> {
    override fun onChanged(value: T) = action(value)
}

/** Insets by kind: 2 PremiumBuyActivity, top inset as the top bar's margin, bottom as padding. */
class ApplyInsetsListener(val target: Any, val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        if (kind == 2) (target as PremiumBuyActivity).binding?.topBar?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(0, bars.top, 0, 0) }
        }
        v.setPadding(0, 0, 0, bars.bottom)
        return insets
    }
}
