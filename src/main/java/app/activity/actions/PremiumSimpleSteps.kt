package app.activity.actions

import android.widget.Toast
import app.billing.NavigationTarget
import app.tasks3.BillingManager
import event.PayEvent
import org.greenrobot.eventbus.EventBus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import kotlin.coroutines.Continuation

/** PremiumSimple's buy tap once the store answered: an offered product goes to the purchase flow, a missing one ends unpaid. */
class PremiumCheckLambda(
    private val activity: PremiumSimpleActivity,
    private val pair: Pair<ProductDetails, *>,
    private val offer: ProductDetails.SubscriptionOfferDetails,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(offered: Boolean) {
        activity.viewModel.loading.value = false
        if (offered) BillingManager.launchSubscriptionFlow(activity, pair.first, offer)
        else BillingManager.callbackHandler?.invoke(BillingClient.BillingResponseCode.ERROR)
    }
}

/** PremiumSimple's restore: an active subscription is restored (PayEvent) and the page closes; none is said so. */
class SimpleRestoreCoroutine(private val activity: PremiumSimpleActivity) {
    suspend fun run() {
        activity.viewModel.loading.value = true
        val restored = BillingManager.restorePurchases()
        activity.viewModel.loading.value = false
        Toast.makeText(activity, if (restored) R.string.restore_success else R.string.restore_failed, Toast.LENGTH_SHORT).show()
        if (restored) EventBus.getDefault().post(PayEvent(NavigationTarget.NORMAL))
        if (restored) activity.finish()
    }
}
