/*
 * Requests all products, then passes each gateRef state to the fragment's precondition text.
 */
package app.billing3

import app.tasks3.BillingManager

class CollectProductsJob(private val host: FreePremiumFragment) {

    suspend fun run() {
        BillingManager.queryAllProducts()

        BillingManager.gateRef.collect { state ->
            host.updatePreconditionText(
                state
            )
        }
    }
}
