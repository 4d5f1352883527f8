/*
 * Handles a finished discount purchase. It shows a loading dialog, checks the purchase token on
 * the IO dispatcher, and on success logs a paid event and runs the finish step on the main thread.
 * A null purchase does nothing, and a failed check only dismisses the dialog.
 */
package app.activity.actions

import app.dialog.BackPressHandler
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.tasks3.AnalyticsHub

suspend fun discountRedemptionCoroutine(purchase: Purchase?, activity: DiscountRedemptionActivity) {
    if (purchase != null) {
        val ownerActivity = activity
        // The dialog is created once and reused on later calls.
        if (ownerActivity.loadingDialog == null) {
            ownerActivity.loadingDialog = BackPressHandler(ownerActivity)
        }
        val dialog = ownerActivity.loadingDialog
        dialog?.show()
        // purchaseVerifyCoroutine returns nothing, so it writes its result into this shared
        // holder.
        val hasValidOffer = Ref.BooleanRef()
        withContext(Dispatchers.IO) {
            purchaseVerifyCoroutine(hasValidOffer, purchase)
        }
        if (!hasValidOffer.element) {
            ownerActivity.loadingDialog?.dismiss()
            return
        }
        ownerActivity.loadingDialog?.dismiss()
        val offer = ownerActivity.selectedOffer
        if (offer != null) {
            val hub = AnalyticsHub()
            hub.register("paid", PaymentAction(offer, 1))
            AnalyticsHub.send(hub)
        }
        withContext(Dispatchers.Main) {
            (DiscountRedemptionFinishCoroutine(ownerActivity, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
