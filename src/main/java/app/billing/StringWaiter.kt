package app.billing

import app.tasks3.PaymentTagHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Stores the pay tag in [result], polling for it first when it is not known yet; empty on failure.
 */
class StringWaiter(
    private val result: Ref.ObjectRef<String>,
    private val owner: BillingViewModel2
) {
    suspend fun run() {
        // Any exception in the lookup or the poll leaves result as an empty string.
        result.element = runCatching {
            if (PaymentTagHolder.tag.isNotEmpty()) {
                PaymentTagHolder.tag
            } else {
                // join() suspends until the poller finishes, so the tag read next reflects its
                // last attempt.
                owner.scope().launch {
                    PayStringPoller(result).run()
                }.join()
                PaymentTagHolder.tag
            }
        }.getOrDefault("")
    }
}
