/*
 * Queries productId on the caller's dispatcher, then hands the result to queryOrderResultCoroutine
 * on the main dispatcher.
 */
package app.activity.actions

import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun QueryOrderStatueActivity.queryOrderStatusCoroutine() {
    val flow = BillingManager.queryProduct(productId)
    withContext(Dispatchers.Main) { flow.queryOrderResultCoroutine(this@queryOrderStatusCoroutine) }
}
