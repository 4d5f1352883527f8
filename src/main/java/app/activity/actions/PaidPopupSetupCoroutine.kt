/*
 * Queries all products first, then collects gateRef with dialog action 6, suspending while the
 * flow keeps emitting.
 */
package app.activity.actions

import handlers.DialogAction
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity

internal suspend fun PaidPopupSecondActivity.paidPopupSetupCoroutine() {
    BillingManager.queryAllProducts()
    BillingManager.gateRef.collect(DialogAction(this@paidPopupSetupCoroutine, 6))
}
