/*
 * Backs a RecyclerView in one of three modes chosen by the constructor. Mode 0 is a single-choice
 * settings list of strings, mode 1 is a list of protection options for an AutoProtectActivity, and
 * mode 2 is a list of purchase plans priced from cached store products. The untyped data and items
 * fields hold different things in each mode and are cast on each use, while selectedIndex marks
 * the chosen row. setSelectedIndex refreshes the old and new rows and then reports the choice to
 * callback. In mode 2 a "select" payload refreshes only the selected state.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.room.O_2
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.AutoProtectActivity
import com.pack.deeply.words.pages.bean.PayInfo
import com.pack.deeply.words.pages.bean.ProtectItem
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import com.pack.deeply.words.view.TrimmedTextView
import app.premium.ItemClickListener
import app.premium.GoodsClickListener
import app.premium.GoodsViewHolder
import app.premium.ProtectOptionViewHolder
import app.background.PriceFormatter
import app.StringResources
import app.DrawableRes
import app.IdRes
import app.LayoutRes
import app.callback.NetworkChangeCallback
import app.layout.ProtectOptionBinding
import app.databinding.GoodsColdBinding

class ProductOptionAdapter : RecyclerView.Adapter<ViewHolder> {

    /**
     * 0, 1 or 2, set once by whichever constructor ran.
     */
    @JvmField
    val mode: Int

    /**
     * Mode 1 selects the first item whose type equals select ignoring case; for example,
     * "all_wifi" picks an "All_Wifi" item. With no match, indexOfFirst gives -1 and the takeIf
     * falls back to row 0.
     */
    constructor(activity: AutoProtectActivity, products: ArrayList<ProtectItem>, select: String?) {
        mode = 1

        this.data = activity
        this.items = products
        this.selectedIndex = products.indexOfFirst {
            it.type.equals(select, true)
        }.takeIf { it >= 0 } ?: 0
    }

    /**
     * Mode 0 stores the fragment as callback, which also supplies the inflation context; the texts
     * set the row count.
     */
    constructor(
        fragment: SettingsFragment,
        texts: Array<String>,
        selections: FloatArray,
    ) {
        mode = 0

        this.callback = fragment
        this.data = texts
        this.items = selections
    }

    /**
     * Mode 2 leaves data and items lateinit. They must hold an ArrayList<PayInfo> and a map from
     * "id_plan_offer" keys to product/offer pairs before the adapter is used, because reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    constructor() {
        mode = 2
    }

    /**
     * Mode 0: the option strings. Mode 1: the activity. Mode 2: the ArrayList<PayInfo>.
     */
    lateinit var data: Any
    /**
     * Mode 0: the selection floats. Mode 1: the ArrayList<ProtectItem>. Mode 2: the price map.
     */
    lateinit var items: Any

    /**
     * Index of the chosen row. It starts at 0 unless the mode 1 constructor finds a matching type.
     */
    @JvmField
    var selectedIndex: Int = 0

    /**
     * Holds the SettingsFragment in mode 0 and is otherwise null unless assigned. setSelectedIndex
     * invokes it as a NetworkChangeCallback when it is non-null.
     */
    @JvmField
    var callback: Any? = null

    /**
     * Mode 0 counts option strings, mode 1 counts protection items, and mode 2 counts pay infos.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> (data as Array<*>).size
            1 -> (items as ArrayList<*>).size
            else -> (data as ArrayList<*>).size
        }
    }

    /**
     * Mode 2 only, since it reads data as a list and items as a map. It returns null when
     * selectedIndex lies outside the pay-info list or when the map has no entry for the key. The
     * key joins id, plan and offer with underscores, the same way onBindViewHolder does; for
     * example, id "a", plan "b" and offer "c" give "a_b_c".
     */
    fun getSelectedPair(): Pair<CachedProduct, CachedOffer>? {
        val info = if (selectedIndex in 0 until (data as ArrayList<*>).size) (data as ArrayList<*>)[selectedIndex] as PayInfo
        else null ?: return null

        val key = "${info.id}_${info.plan}_${info.offer}"
        return (items as Map<*, *>)[key] as Pair<CachedProduct, CachedOffer>?
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        return when (mode) {
            0 -> {
                // Inflates with the fragment's context and gives the row the parent's layout
                // params without attaching it.
                val view = LayoutInflater.from((callback as SettingsFragment).getContext())
                    .inflate(
                        R.layout.exo_styled_sub_settings_list_item,
                        parent,
                        false
                    )

                SettingsViewHolder(view)
            }

            1 -> {
                // Uses the activity stored in data as the inflation context.
                val view = LayoutInflater.from((data as AutoProtectActivity))
                    .inflate(LayoutRes.item_protect_option, parent, false)

                // Looks up each required child view; a missing one throws with its resource name
                var id = IdRes.divider_line
                val dividerLine: View? = c_2.j(id, view)
                if (dividerLine != null) {
                    id = IdRes.item_content
                    val itemContent = c_2.j(id, view) as AppCompatTextView?
                    if (itemContent != null) {
                        id = IdRes.item_name
                        val itemName = c_2.j(id, view) as AppCompatTextView?
                        if (itemName != null) {
                            id = IdRes.item_select
                            val itemSelect = c_2.j(id, view) as AppCompatImageView?
                            if (itemSelect != null) {
                                id = IdRes.iv_diamond
                                val ivDiamond = c_2.j(id, view) as AppCompatImageView?
                                if (ivDiamond != null) {
                                    return ProtectOptionViewHolder(
                                        this,
                                        ProtectOptionBinding(
                                            view as ConstraintLayout,
                                            dividerLine,
                                            itemContent,
                                            itemName,
                                            itemSelect,
                                            ivDiamond,
                                            6
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null. id still holds the view that was
                // missing, so a layout without item_name fails here naming item_name.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            else -> {
                // Inflated with a null parent, so the root has no layout params until they are set
                // below.
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutRes.item_goods_cold, null, false)

                // Looks up each required child view; a missing one throws with its resource name
                var id = IdRes.item_premium_discount
                val itemPremiumDiscount = c_2.j(id, view) as AppCompatTextView?
                if (itemPremiumDiscount != null) {
                    id = IdRes.item_premium_order_price
                    val itemPremiumOrderPrice = c_2.j(id, view) as AppCompatTextView?
                    if (itemPremiumOrderPrice != null) {
                        id = IdRes.item_premium_price
                        val itemPremiumPrice = c_2.j(id, view) as AppCompatTextView?
                        if (itemPremiumPrice != null) {
                            id = IdRes.item_premium_title
                            val itemPremiumTitle = c_2.j(id, view) as AppCompatTextView?
                            if (itemPremiumTitle != null) {
                                id = IdRes.now_price1
                                val nowPrice1 = c_2.j(id, view) as TrimmedTextView?
                                if (nowPrice1 != null) {
                                    id = IdRes.now_price2
                                    val nowPrice2 = c_2.j(id, view) as TrimmedTextView?
                                    if (nowPrice2 != null) {
                                        id = IdRes.now_price3
                                        val nowPrice3 = c_2.j(id, view) as TrimmedTextView?
                                        if (nowPrice3 != null) {
                                            val root = view as ConstraintLayout
                                            val binding = GoodsColdBinding(
                                                root,
                                                itemPremiumDiscount,
                                                itemPremiumOrderPrice,
                                                itemPremiumPrice,
                                                itemPremiumTitle,
                                                nowPrice1,
                                                nowPrice2,
                                                nowPrice3,
                                                0
                                            )
                                            // Supplies the params that inflating without a parent
                                            // left unset, so the row is as wide as the list and as
                                            // tall as its content.
                                            root.layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            return GoodsViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null, and the exception names the first view
                // that was missing.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        when (mode) {
            0 -> {
                val viewHolder = holder as SettingsViewHolder
                val option = data as Array<String>

                // A position past the strings leaves the previous title in place instead of
                // throwing.
                if (position < option.size)
                    viewHolder.titleView.text = option[position]

                // Selection shows through both the selected state and the check mark. Unselected
                // rows use INVISIBLE, so the mark keeps its space and titles stay aligned.
                if (position == selectedIndex) {
                    viewHolder.itemView.isSelected = true
                    viewHolder.checkView.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.isSelected = false
                    viewHolder.checkView.visibility = View.INVISIBLE
                }

                // A new listener is created on each bind, so it captures this row's current
                // position.
                viewHolder.itemView.setOnClickListener(OptionClickListener(position, 0, this))
            }

            1 -> {
                val viewHolder = holder as ProtectOptionViewHolder
                val items = items as ArrayList<ProtectItem>
                val item = items[position]

                // Compared at bind time, so a row changes its icon only when it is rebound, which
                // happens when setSelectedIndex notifies it.
                val select = position == selectedIndex
                // The holder keeps the adapter it was created with, which is this same instance.
                val adapter = viewHolder.adapter

                viewHolder.binding.apply {
                    tvName.text = item.title
                    tvContent.text = item.description
                    // The diamond shows only for the "Unsecured_Wifi" and "All_Wifi" types,
                    // compared ignoring case.
                    ivDiamond.visibility = if (item.type.equals(
                            "Unsecured_Wifi",
                            ignoreCase = true
                        ) || item.type.equals("All_Wifi", ignoreCase = true)
                    ) View.VISIBLE else View.GONE
                    ivSelect.setImageDrawable(
                        O_2.k(
                            adapter.data as AutoProtectActivity, if (select) DrawableRes.ic_selected
                            else DrawableRes.ic_unselect
                        )
                    )

                    root.setOnClickListener(
                        ItemClickListener(
                            adapter,
                            item,
                            position,
                            0
                        )
                    )
                }
            }

            else -> {
                val viewHolder = holder as GoodsViewHolder
                val items = data as ArrayList<PayInfo>
                // A position past the list leaves the row unbound.
                if (position >= items.size) return

                val info = items[position]

                val key = "${info.id}_${info.plan}_${info.offer}"
                val adapter = viewHolder.adapter
                val pairs = adapter.items as Map<String, Pair<CachedProduct, CachedOffer>>
                // When the key has no cached pair, the method returns early and the row keeps
                // whatever a recycled holder last showed.
                val (product, offer) = pairs[key] ?: return

                val binding = viewHolder.binding
                binding.apply {
                    btnChange.text = info.period

                    val phases = offer.pricingPhases
                    if (phases.isNotEmpty()) {
                        val first = phases[0]
                        // A null formattedPrice is formatted as an empty string. The returned
                        // parts fill the currency, integer and fraction views.
                        val parts = PriceFormatter.format(first.formattedPrice ?: "")

                        itemPremiumTitle1.text = parts.currency
                        itemPremiumPrice1.text = parts.integer
                        itemPremiumDiscount1.text = parts.fraction

                        // With several pricing phases, an offerId holding "off" or "free" picks
                        // the layout. Any other offer changes nothing, and exceptions thrown
                        // inside are swallowed. A single phase shows "price/period", e.g. a P1M
                        // phase shows its price over the month label.
                        if (phases.size > 1)
                            runCatching {
                                if (offer.offerId?.contains("off") == true)
                                    viewHolder.applyOff(phases)
                                else if (offer.offerId?.contains("free") == true)
                                    viewHolder.applyFree(phases)
                            }
                        else
                            itemPremiumOrderPrice.text =
                                "${first.formattedPrice}/${first.billingPeriod.periodLabel(
                                    root.context
                                )}"
                    }

                    // The selected state follows selectedIndex each time the row is bound.
                    root.isSelected = adapter.selectedIndex == position
                    // GoodsClickListener carries this row's position, product, offer and pay info.
                    c_2.J(
                        root,
                        GoodsClickListener(
                            adapter,
                            position,
                            product,
                            offer,
                            info,
                            0
                        )
                    )
                }
            }
        }
    }

    /**
     * Mode 2 can refresh only the selection; all other modes defer to the base class.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        when (mode) {
            2 -> {
                val viewHolder = holder as GoodsViewHolder
                // An empty payload list means a full rebind, which the base class routes to the
                // two-argument onBindViewHolder.
                if (payloads.isEmpty())
                    super.onBindViewHolder(viewHolder, position, payloads)
                else
                    payloads.forEach {
                        // Only the "select" payload is handled. It updates the selected state
                        // without rebinding prices, and other payloads are ignored.
                        when (it) {
                            "select" -> viewHolder.binding.root.isSelected =
                                selectedIndex == position
                        }
                    }
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Moves the selection, refreshes the affected rows, and reports the new item and index to
     * callback.
     */
    fun setSelectedIndex(index: Int) {
        val old = selectedIndex
        // Reselecting the current row does nothing, so no row is refreshed and the callback is not
        // invoked.
        if (index == old) return

        // selectedIndex changes before the notifications so the rebound rows see the new value.
        selectedIndex = index
        val items = items as ArrayList<*>
        // The old index is refreshed only when it lies inside the list; for example, moving from 2
        // to 0 in a three-item list refreshes rows 2 and 0.
        if (old in 0 until items.size) notifyItemChanged(old)
        // After both rows are notified, a non-null callback receives the newly selected item and
        // its index; a null callback skips the report.
        notifyItemChanged(selectedIndex)
        (callback as NetworkChangeCallback?)?.invoke(items[selectedIndex], selectedIndex)
    }

    companion object {
        /**
         * Maps ISO 8601 billing period codes to localized labels and passes the count as a format
         * argument; for example, "P3M" becomes the months string with "3". Only the listed codes
         * are known, and any other value, null included, yields "Unknown period: " followed by
         * that value.
         */
        fun String?.periodLabel(context: Context): String = when (this) {
            "P1D" -> context.getString(StringResources.day)
            "P3D" -> context.getString(StringResources.days, "3")
            "P7D" -> context.getString(StringResources.days, "7")
            "P1W" -> context.getString(StringResources.week)
            "P2W" -> context.getString(StringResources.weeks, "2")
            "P1M" -> context.getString(StringResources.month)
            "P3M" -> context.getString(StringResources.months, "3")
            "P6M" -> context.getString(StringResources.months, "6")
            "P1Y" -> context.getString(StringResources.year)
            "P2Y" -> context.getString(StringResources.years, "2")
            else -> "Unknown period: $this"
        }
    }
}
