/*
 * Queries all billing products first, then collects BillingManager.gateRef with an
 * ActivityFlowCollector built with index 5. As a result, run suspends for as long as that
 * collection lasts.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import app.tasks3.BillingManager
import app.collectors.ActivityFlowCollector

class HalloweenEventCoroutine(private val activity: HalloweenEventActivity) {
    suspend fun run() {
        BillingManager.queryAllProducts()
        val channel = BillingManager.gateRef
        val action = ActivityFlowCollector(activity, 5)
        // Collecting a shared flow never completes normally.
        channel.collect(action)
    }
}
