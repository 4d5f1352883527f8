package app.collectors

import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Hands each product list the store emits to a page; kind 5: HalloweenEventActivity binds it. */
class ActivityFlowCollector(private val activity: Any, private val kind: Int) : FlowCollector<List<ProductDetails>> {
    override suspend fun emit(value: List<ProductDetails>) {
        when (kind) {
            5 -> withContext(Dispatchers.Main) { (activity as HalloweenEventActivity).bindProducts(value) }
        }
    }
}
