package actions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.billing2.PaymentManager
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import kotlinx.coroutines.launch

/** PremiumBuyActivity's buttons: 0 restore, 1 upgrade (buys the default pay info), 2 back. */
class PremiumBuyClick(val activity: PremiumBuyActivity, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> BillingManager.restorePurchase(activity)
            1 -> activity.lifecycleScope.launch {
                val payInfo = PaymentManager.getDefaultPayInfo() ?: return@launch
                BillingManager.purchase(activity, payInfo.id, BillingClient.ProductType.SUBS)
            }
            else -> activity.finishAfterTransition()
        }
    }
}

/**
 * Follows the billing flow for PremiumBuyActivity: the page's processing state tracks
 * BillingManager's, and a confirmed purchase closes the page.
 */
@Suppress("RedundantSuspendModifier")
suspend fun PremiumBuyUpdates(activity: PremiumBuyActivity) {
    BillingManager.purchaseCallback = object : BillingManager.PurchaseCallback {
        override fun onSuccess() = activity.finish()
    }
    BillingManager.processing.observe(activity) { activity.viewModel.updateProcessing(it) }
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
