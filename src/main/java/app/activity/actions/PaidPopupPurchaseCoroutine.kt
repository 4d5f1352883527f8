package app.activity.actions

import app.tasks3.BillingManager
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity

/** The second paid popup's buy once its product is checked: an offered product goes to the store; loading ends either way. */
class PaidPopupPurchaseCoroutine(
    private val activity: PaidPopupSecondActivity,
    private val details: ProductDetails,
    private val offer: ProductDetails.SubscriptionOfferDetails,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(offered: Boolean) {
        if (offered) BillingManager.launchSubscriptionFlow(activity, details, offer)
        activity.viewModel().loading.value = false
    }
}
