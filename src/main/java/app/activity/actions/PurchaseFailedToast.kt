/*
 * Fills the purchase-failed string with the given message and shows it as a toast on the activity.
 */
package app.activity.actions

import app.background.PriceFormatter
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import app.resources.StringResources

class PurchaseFailedToast(
    private val activity: PremiumPaidPopupActivity,
    private val message: String?
) {
    suspend fun show() {
        // A null message is passed as the format argument, which String formatting renders as
        // "null".
        val text = activity.getString(StringResources.purchase_failed_error, message)

        activity.run {
            PriceFormatter.showToast(this, text)
        }
    }
}
