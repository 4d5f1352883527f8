package app.premium

import android.view.View
import app.adapter.ProductOptionAdapter
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.bean.PayInfo

/**
 * Row clicks of the offer lists; kind 3: a PayInfoAdapter row becomes the selected offer; kind 0:
 * a ProductOptionAdapter protect row becomes the selected one; kinds 4 and 5: a PayOptionsAdapter
 * row is selected and reported.
 */
class ItemClickListener(
    private val adapter: Any,
    private val position: Int,
    private val pair: Any?,
    private val payInfo: PayInfo?,
    private val productDetails: ProductDetails?,
    private val kind: Int,
) : View.OnClickListener {
    constructor(adapter: ProductOptionAdapter, item: Any, position: Int, kind: Int) : this(adapter, position, item, null, null, kind)

    constructor(adapter: PayOptionsAdapter, position: Int, item: Any, kind: Int) : this(adapter, position, item, null, null, kind)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (kind) {
            3 -> with(adapter as PayInfoAdapter) {
                selectedPosition = this@ItemClickListener.position
                notifyItemRangeChanged(0, itemCount, "select")
                onOfferSelected?.invoke(pair as Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>)
            }
            0 -> (adapter as ProductOptionAdapter).setSelectedIndex(position)
            else -> with(adapter as PayOptionsAdapter) {
                selectedIndex = position
                notifyDataSetChanged()
                (onSelected as (Any?) -> Unit)(pair)
            }
        }
    }
}
