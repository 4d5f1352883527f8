/*
 * Checks whether the purchase token has an active subscription under BillingManager.lookupKey. The
 * result goes into the shared BooleanRef rather than being returned, so the caller reads it from
 * the ref.
 */
package app.activity.actions

import com.android.billingclient.api.Purchase
import app.tasks3.BillingManager
import kotlin.jvm.internal.Ref

class PurchaseTokenCoroutine(
    private val ref: Ref.BooleanRef,
    private val purchase: Purchase
) {
    suspend fun run() {
        val token = purchase.purchaseToken
        ref.element = BillingManager.queryActiveSubscription(BillingManager.lookupKey, token)
    }
}
