package app.activity.actions

import handlers.DialogAction
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity

/**
 * Runs `BillingManager.queryAllProducts()` and then collects
 * `BillingManager.gateRef` with a [DialogAction] bound to [activity].
 */
suspend fun PremiumPopupCoroutine(activity: PremiumPaidPopupActivity) {
    // Products are queried before collection starts; collect then suspends as long as gateRef
    // keeps emitting.
    BillingManager.queryAllProducts()
    BillingManager.gateRef.collect(DialogAction(activity, 9))
}
