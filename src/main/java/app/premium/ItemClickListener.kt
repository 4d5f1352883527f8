package app.premium

import android.view.View
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.bean.PayInfo

/** Row clicks of the offer lists; kind 3: a PayInfoAdapter row becomes the selected offer. */
class ItemClickListener(
    private val adapter: PayInfoAdapter,
    private val position: Int,
    private val pair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>,
    private val payInfo: PayInfo,
    private val productDetails: ProductDetails,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> {
                adapter.position = position
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "select")
                adapter.dataStore?.invoke(pair)
            }
        }
    }
}
