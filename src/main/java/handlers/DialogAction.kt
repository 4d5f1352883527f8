package handlers

import app.activity.actions.PaidPopupDismissCoroutine
import app.activity.actions.PaidPopupSubmitCoroutine
import app.billing2.PaymentManager
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * A screen's reaction to a flow's values, by kind: 2, a refresh request of the connected page, looks its status up again;
 * 6 and 9, loaded products, end the loading of the second and the first paid popup and show them (none: the loading just ends).
 */
class DialogAction(private val owner: Any, private val kind: Int) : FlowCollector<Any> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any) {
        when (kind) {
            2 -> (owner as ConnectStartedActivity).launchConnectStatus()
            6 -> {
                val page = owner as PaidPopupSecondActivity
                val step = if ((value as List<*>).isEmpty()) PaidPopupDismissCoroutine(page, null) else PaidPopupSubmitCoroutine(page, value, null)
                withContext(Dispatchers.Main, step as suspend CoroutineScope.() -> Unit)
            }
            9 -> withContext(Dispatchers.Main) {
                val page = owner as PremiumPaidPopupActivity
                page.loadingDialog.dismiss()
                if ((value as List<*>).isNotEmpty()) page.updatePrices(PaymentManager.getOneTimePayInfos(), value as List<ProductDetails>)
            }
        }
    }
}
