/*
 * Checks a purchase token against BillingManager's lookup key and writes the result into the
 * caller's boolean holder.
 */
package app.activity.actions

import app.tasks3.BillingManager
import com.android.billingclient.api.Purchase
import kotlin.jvm.internal.Ref

suspend fun purchaseVerifyCoroutine(
    hasValidOffer: Ref.BooleanRef,
    purchase: Purchase
) {
    hasValidOffer.element = BillingManager.queryOffer(BillingManager.lookupKey, purchase.purchaseToken)
}
