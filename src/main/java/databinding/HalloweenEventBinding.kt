/*
 * Provides the Halloween event screen's back button, claim button, product texts and list, plus
 * six countdown digit views. inflate builds the layout without a parent and resolves every id at
 * once, so a missing view fails at inflation.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_halloween_event; tv01..tv06 are the countdown's digits. */
class HalloweenEventBinding(
    private val rootView: ConstraintLayout,
    val pageBack: View,
    val claimDiscount: TextView,
    val currProductDes: TextView,
    val discountNumTitle: TextView,
    val productList: RecyclerView,
    val tv01: TextView, val tv02: TextView, val tv03: TextView, val tv04: TextView, val tv05: TextView, val tv06: TextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout created in inflate.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): HalloweenEventBinding {
            val v = inflater.inflate(R.layout.activity_halloween_event, null, false)
            // The cast requires a ConstraintLayout root. requireViewById throws
            // IllegalArgumentException for any absent id. tv_01 to tv_06 fill tv01 to tv06 in
            // order, so their layout order sets which digit each shows.
            return HalloweenEventBinding(v as ConstraintLayout, v.requireViewById(R.id.page_back), v.requireViewById(R.id.claim_discount),
                v.requireViewById(R.id.curr_product_des), v.requireViewById(R.id.discount_num_title), v.requireViewById(R.id.product_list),
                v.requireViewById(R.id.tv_01), v.requireViewById(R.id.tv_02), v.requireViewById(R.id.tv_03),
                v.requireViewById(R.id.tv_04), v.requireViewById(R.id.tv_05), v.requireViewById(R.id.tv_06))
        }
    }
}
