/*
 * Polls an order up to maxAttempts times and exposes the current attempt through pollCount. The
 * first valid query sends an analytics event built from the attempt number and the premium state,
 * then opens the success screen and finishes this activity. If every attempt fails, showFailure is
 * called with the attempt count.
 */
package app.activity.actions

import android.content.Intent
import app.db.PremiumState
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.PremiumSuccessActivity
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun QueryOrderStatueActivity.orderPollingCoroutine(scope: CoroutineScope, orderId: String) {
    var attempt = 0
    while (scope.isActive && attempt < maxAttempts) {
        attempt++
        pollCount = attempt
        val valid = withContext(Dispatchers.IO) { BillingManager.queryProduct(orderId) }
        if (valid) {
            val state = PremiumState.current
            // With no premium state, analytics is skipped but the success screen still opens.
            if (state != null) {
                val hub = AnalyticsHub()
                hub.register("polling_result_third", PollingResultHandler(attempt, state))
                hub.send()
            }
            startActivity(Intent(this@orderPollingCoroutine, PremiumSuccessActivity::class.java))
            finish()
            return
        }
        // There is no pause after the last attempt. For example, maxAttempts 5 gives four 3-second
        // waits.
        if (attempt < maxAttempts) delay(3000L)
    }
    showFailure(attempt)
}
