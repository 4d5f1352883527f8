/*
 * Suspends for 104 ms and returns without using its owner.
 */
package app.billing

import kotlinx.coroutines.delay

class DelayedNotify(private val owner: BillingViewModel2) {

    suspend fun run() {
        delay(104)
    }
}
