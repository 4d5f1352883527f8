/*
 * Shows purchase options in an AdapterView list using one of four row layouts. The layout is fixed
 * by whichever constructor runs and is kept in viewType. Modes 0 to 2 hold ProductInfoItem entries
 * and mode 3 holds PayWayItem entries. getCount, getItem and getView all index into the same items
 * list, and selectedIndex marks the one highlighted row. Each layout has a private inflate helper
 * that finds the child views by id, wraps them in a binding and stores that binding in the root
 * view's tag, so getView reuses recycled rows by reading the tag. updateItems swaps the list,
 * keeps selectedIndex in range, notifies observers and reports the selected product through
 * onSelected.
 */
package app.premium

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.activity.actions.PaySelectListener
import app.activity.actions.PayWallSelectListener
import app.adapter.IndexClickListener
import app.databinding.PayGoodsListBinding
import app.databinding.PayWallGoodsBinding
import app.databinding.PayWallTrailBinding
import app.databinding.PayWayBinding
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutRes
import com.pack.deeply.words.pages.bean.PayWayItem
import com.pack.deeply.words.pages.bean.ProductInfoItem

/**
 * Modes by constructor: 0 from the lambda-only one, 1 from PayWallSelectListener, 2 from the
 * two-argument PaySelectListener one, 3 from the three-argument PaySelectListener one.
 */
class PayOptionsAdapter : BaseAdapter {
    /**
     * updateItems calls this with the entry at selectedIndex. Every constructor stores its
     * listener argument here as it is.
     */
    val onSelected: (ProductInfoItem) -> Unit
    /**
     * Its entries must match the mode, because getItem and getView cast without checking. Modes 0
     * to 2 need ProductInfoItem and mode 3 needs PayWayItem, or a ClassCastException is thrown.
     */
    var items: List<Any>
    /**
     * The row whose position equals this value gets the selected drawables. Every bind recomputes
     * the comparison, so after changing it, notifyDataSetChanged is needed before rows show the
     * new highlight.
     */
    var selectedIndex = 0

    /**
     * Set once per instance and never reassigned. Values 0, 1 and 2 have their own branches; any
     * other value, which here means 3, takes the else branch for PayWayItem rows.
     */
    val viewType: Int

    constructor(
        items: List<Any>,
        onSelected: PaySelectListener,
        mask: Byte
    ) {
        // Mode 3 lists payment methods, bound by the else branch of getView with the item_pay_way
        // layout.
        viewType = 3
        this.items = items
        this.onSelected = onSelected

        // Reads each item's type; the value is not used.
        (items as List<PayWayItem>).forEach { item ->
            item.type
        }
        selectedIndex = 0
    }

    constructor(
        items: List<Any>,
        onSelected: PayWallSelectListener
    ) {
        // Mode 1 uses the item_pay_wall_goods layout and the pay-wall background drawables.
        viewType = 1
        this.items = items
        this.onSelected = onSelected
    }

    constructor(items: List<Any>, onSelected: PaySelectListener) {
        // Mode 2 uses the item_pay_wall_trail layout, which has no separate currency symbol view.
        viewType = 2
        this.items = items
        this.onSelected = onSelected
    }

    /**
     * Mode 0 starts with no rows, so getCount returns 0 until updateItems supplies a list.
     */
    constructor(onSelected: (ProductInfoItem) -> Unit) {
        viewType = 0
        this.onSelected = onSelected
        items = emptyList()
    }

    fun updateItems(newList: List<Any>) {
        items = newList
        // Keeps the index valid for the new list without clamping to the last row. For example,
        // selectedIndex 3 with a new list of 2 resets to 0, while selectedIndex 1 with a list of 5
        // stays at 1.
        if (selectedIndex >= newList.size) selectedIndex = 0
        // Observers are told about the new list before the callback runs. Anything read inside
        // onSelected therefore already sees the new items and the adjusted selection.
        notifyDataSetChanged()
        // For an empty list, getOrNull returns null and onSelected is not called. Otherwise the
        // entry is cast to ProductInfoItem and reported; for example, three products with
        // selectedIndex 1 report the second product.
        items.getOrNull(selectedIndex)?.let { onSelected(it as ProductInfoItem) }
    }

    /**
     * All four branches return items.size, so the row count never depends on viewType.
     */
    override fun getCount(): Int {
        return when (viewType) {
            0 -> items.size

            1 -> items.size

            2 -> items.size

            else -> items.size
        }
    }

    /**
     * Every mode uses the same index; only the cast differs. A position outside 0 until items.size
     * throws IndexOutOfBoundsException from the list.
     */
    override fun getItem(position: Int): Any {
        return when (viewType) {
            0 -> items[position] as ProductInfoItem

            1 -> items[position] as ProductInfoItem

            2 -> items[position] as ProductInfoItem

            else -> items[position] as PayWayItem
        }
    }

    /**
     * Ids equal positions. After updateItems, the same id can therefore refer to a different item.
     */
    override fun getItemId(position: Int): Long {
        return when (viewType) {
            0 -> position.toLong()

            1 -> position.toLong()

            2 -> position.toLong()

            else -> position.toLong()
        }
    }

    /**
     * Each branch reuses convertView when the list offers one and inflates a new row otherwise.
     * Casting the tag assumes the recycled view came from the same inflate helper, which holds
     * because viewType cannot change on one adapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (viewType) {
            0 -> {
                var view = convertView
                if (view == null) {
                    view = inflatePayGoodsList(parent)
                }
                // The binding was stored in the tag by inflatePayGoodsList, so no findViewById
                // runs on rebinds.
                val vb = view.tag as PayGoodsListBinding
                val item = items[position] as ProductInfoItem
                // Because this is recomputed on every bind, a recycled row that was highlighted at
                // another position gets the unselected background back.
                val isSelected = position == selectedIndex
                val selectedRes: Int
                if (isSelected) {
                    selectedRes = DrawableRes.bg_item_selected_pay_list
                } else {
                    selectedRes = DrawableRes.bg_item_unselect_pay_list
                }
                vb.root.setBackgroundResource(selectedRes)
                // Each bind attaches a new listener carrying this position, the item and the code
                // 4. It replaces the listener left from the row's previous position.
                vb.root.setOnClickListener(ItemClickListener(this, position, item, 4))
                val isBest = item.isBest
                val saveBestTv = vb.saveBest
                val txt: String
                // Exactly one of the two badges is visible: saveBest for best-value items and
                // saveNormal otherwise. Both get the same text; for example, savePercent 15 gives
                // "Скидка 15%".
                if (isBest) {
                    vb.saveNormal.visibility = View.GONE
                    saveBestTv.visibility = View.VISIBLE
                    txt = "Скидка " + item.savePercent + "%"
                    saveBestTv.text = txt
                } else {
                    saveBestTv.visibility = View.GONE
                    vb.saveNormal.visibility = View.VISIBLE
                    txt = "Скидка " + item.savePercent + "%"
                    vb.saveNormal.text = txt
                }
                // The text fields are reassigned on every bind, so no value from the row's
                // previous item survives.
                vb.cycleDes.text = item.cycleDes
                vb.dailyPrice.text = item.dailyPrice.toString()
                vb.symbol.text = item.currencySymbol
                // Joins the price and the symbol with spaces; for example, currPrice 499 and
                // symbol "€" give "Сейчас 499 €". The symbol is also shown alone in vb.symbol.
                vb.newPrice.text = "Сейчас ${item.currPrice} ${item.currencySymbol}"
                // OR-ing the flags is idempotent, so rebinding a recycled row keeps the
                // strike-through and anti-aliasing without changing other paint flags.
                vb.oldPrice.paintFlags =
                    vb.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                vb.oldPrice.text = "${item.oldPrice} ${item.currencySymbol}"
                return view
            }

            // Binds the same fields as mode 0, but with the pay-wall drawables and an
            // IndexClickListener given the position, 4 and this adapter.
            1 -> {
                var view = convertView
                if (view == null) {
                    view = inflatePayWallGoods(parent)
                }
                // The binding was stored in the tag by inflatePayWallGoods.
                val vb = view.tag as PayWallGoodsBinding
                val item = items[position] as ProductInfoItem
                val isSelected = position == selectedIndex
                val selectedRes: Int
                if (isSelected) {
                    selectedRes = DrawableRes.bg_item_selected_pay_wall
                } else {
                    selectedRes = DrawableRes.bg_item_unselect_pay_wall
                }
                vb.root.setBackgroundResource(selectedRes)
                // The item itself is not passed here, unlike in modes 0 and 3, so the position
                // alone identifies the row.
                vb.root.setOnClickListener(IndexClickListener(position, 4, this))
                val isBest = item.isBest
                val saveBestTv = vb.saveBest
                val txt: String
                if (isBest) {
                    vb.saveNormal.visibility = View.GONE
                    saveBestTv.visibility = View.VISIBLE
                    txt = "Скидка " + item.savePercent + "%"
                    saveBestTv.text = txt
                } else {
                    saveBestTv.visibility = View.GONE
                    vb.saveNormal.visibility = View.VISIBLE
                    txt = "Скидка " + item.savePercent + "%"
                    vb.saveNormal.text = txt
                }
                vb.cycleDes.text = item.cycleDes
                vb.dailyPrice.text = item.dailyPrice.toString()
                vb.symbol.text = item.currencySymbol.toString()
                vb.newPrice.text = "Сейчас ${item.currPrice} ${item.currencySymbol}"
                vb.oldPrice.paintFlags =
                    vb.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                vb.oldPrice.text = "${item.oldPrice} ${item.currencySymbol}"
                return view
            }

            // Mode 2 binds the same way as mode 1, with a shorter badge text and no symbol field.
            2 -> {
                var view = convertView
                if (view == null) {
                    view = inflatePayWallTrail(parent)
                }
                // The binding was stored in the tag by inflatePayWallTrail.
                val vb = view.tag as PayWallTrailBinding
                val item = items[position] as ProductInfoItem
                val isSelected = position == selectedIndex
                val selectedRes: Int
                if (isSelected) {
                    selectedRes = DrawableRes.bg_item_selected_pay_wall
                } else {
                    selectedRes = DrawableRes.bg_item_unselect_pay_wall
                }
                vb.root.setBackgroundResource(selectedRes)
                // Passes 5 where mode 1 passes 4, with the same position-and-adapter arguments.
                vb.root.setOnClickListener(IndexClickListener(position, 5, this))
                val isBest = item.isBest
                val saveBestTv = vb.saveBest
                val txt: String
                if (isBest) {
                    vb.saveNormal.visibility = View.GONE
                    saveBestTv.visibility = View.VISIBLE
                    // The badge text is just the percent with a minus sign; for example,
                    // savePercent 30 gives "-30%".
                    txt = "-" + item.savePercent + "%"
                    saveBestTv.text = txt
                } else {
                    saveBestTv.visibility = View.GONE
                    vb.saveNormal.visibility = View.VISIBLE
                    txt = "-" + item.savePercent + "%"
                    vb.saveNormal.text = txt
                }
                vb.cycleDes.text = item.cycleDes
                vb.dailyPrice.text = item.dailyPrice.toString()
                // With no prefix and no symbol view, the currency appears only in these price
                // strings; for example, "499 €".
                vb.newPrice.text = "${item.currPrice} ${item.currencySymbol}"
                vb.oldPrice.paintFlags =
                    vb.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                vb.oldPrice.text = "${item.oldPrice} ${item.currencySymbol}"
                return view
            }

            else -> {
                // Payment-method rows use their own layout, the check icon and stroked backgrounds
                // instead of discount badges and prices.
                var view = convertView
                if (view == null) {
                    view = inflatePayWay(parent)
                }
                val vb = view.tag as PayWayBinding
                // An entry that is not a PayWayItem throws ClassCastException here.
                val item = items[position] as PayWayItem
                val isSelected = position == selectedIndex
                vb.typeName.text = item.name
                val typeRes: Int
                // Types 0 to 3 each get their own icon. Any other type reuses the type 0 icon, so
                // every row still shows an image.
                when (item.type) {
                    0 -> {
                        typeRes = DrawableRes.ic_pay_t_bank
                    }

                    1 -> {
                        typeRes = DrawableRes.ic_pay_sberpay
                    }

                    2 -> {
                        typeRes = DrawableRes.ic_pay_money
                    }

                    3 -> {
                        typeRes = DrawableRes.ic_pay_crypto
                    }

                    else -> {
                        typeRes = DrawableRes.ic_pay_t_bank
                    }
                }
                vb.typeIcon.setImageResource(typeRes)
                val checkRes: Int
                // Selection is shown twice: by this check icon and by the stroked background set
                // below. Both use the same isSelected value, so they always agree.
                if (isSelected) {
                    checkRes = DrawableRes.ic_selected
                } else {
                    checkRes = DrawableRes.ic_unselect
                }

                vb.checked.setImageResource(checkRes)
                val selectedRes: Int
                if (isSelected) {
                    selectedRes = DrawableRes.bg_item_selected_stroke_blue
                } else {
                    selectedRes = DrawableRes.bg_item_unselect_stroke_gray
                }
                vb.root.setBackgroundResource(selectedRes)
                // Passes this row's PayWayItem with the code 5, where mode 0 passes its
                // ProductInfoItem with 4.
                vb.root.setOnClickListener(ItemClickListener(this, position, item, 5))
                return view
            }

        }
    }

    /**
     * Builds a mode 0 row from item_pay_goods_list. The row is inflated without being attached to
     * parent, and each child is then looked up by id. A missing id throws NullPointerException
     * naming the resource, so a layout that lacks a view fails on first inflation rather than on
     * bind.
     */
    private fun inflatePayGoodsList(
        parent: ViewGroup
    ): ConstraintLayout {
        // Passing parent with attachToRoot false applies the parent's layout params. The list
        // itself adds the view later.
        val rootView =
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.item_pay_goods_list,
                parent,
                false
            )


        val cycleDesId = IdRes.cycleDesTv
        val cycleDes = rootView.findViewById<TextView?>(cycleDesId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(cycleDesId)}"
            )

        val dailyPriceId = IdRes.dailyPrice
        val dailyPrice = rootView.findViewById<TextView?>(dailyPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyPriceId)}"
            )

        val dailyTvId = IdRes.dailyTv
        val dailyTv = rootView.findViewById<TextView?>(dailyTvId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyTvId)}"
            )

        val leftGroupId = IdRes.leftGroup
        val leftGroup = rootView.findViewById<LinearLayout?>(leftGroupId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(leftGroupId)}"
            )

        val newPriceId = IdRes.newPriceTv
        val newPrice = rootView.findViewById<TextView?>(newPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(newPriceId)}"
            )

        val oldPriceId = IdRes.oldPriceTv
        val oldPrice = rootView.findViewById<TextView?>(oldPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(oldPriceId)}"
            )
        val saveBestId = IdRes.saveBestTv
        val saveBest = rootView.findViewById<TextView?>(saveBestId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveBestId)}"
            )
        val saveNormalId = IdRes.saveNormalTv
        val saveNormal = rootView.findViewById<TextView?>(saveNormalId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveNormalId)}"
            )
        val symbolId = IdRes.symbolTv
        val symbol = rootView.findViewById<TextView?>(symbolId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(symbolId)}"
            )
        // The binding takes the root and seven views in this order. The cast requires the layout's
        // root to be a ConstraintLayout, otherwise it throws ClassCastException.
        val vb = PayGoodsListBinding(
            rootView as ConstraintLayout,
            cycleDes,
            dailyPrice,
            newPrice,
            oldPrice,
            saveBest,
            saveNormal,
            symbol
        )
        // getView reads this tag back on recycled rows, and its cast to PayGoodsListBinding
        // depends on it being set here.
        rootView.tag = vb
        return rootView
    }

    /**
     * Does the same lookups as inflatePayGoodsList, but on item_pay_wall_goods, and returns a row
     * whose tag holds a PayWallGoodsBinding.
     */
    private fun inflatePayWallGoods(
        parent: ViewGroup
    ): ConstraintLayout {

        val rootView =
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.item_pay_wall_goods,
                parent,
                false
            )
        val cycleDesId = IdRes.cycleDesTv
        val cycleDes = rootView.findViewById<TextView?>(cycleDesId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(cycleDesId)}"
            )

        val dailyPriceId = IdRes.dailyPrice
        val dailyPrice = rootView.findViewById<TextView?>(dailyPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyPriceId)}"
            )

        val dailyTvId = IdRes.dailyTv
        val dailyTv = rootView.findViewById<TextView?>(dailyTvId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyTvId)}"
            )

        val leftGroupId = IdRes.leftGroup
        val leftGroup = rootView.findViewById<LinearLayout?>(leftGroupId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(leftGroupId)}"
            )

        val newPriceId = IdRes.newPriceTv
        val newPrice = rootView.findViewById<TextView?>(newPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(newPriceId)}"
            )

        val oldPriceId = IdRes.oldPriceTv
        val oldPrice = rootView.findViewById<TextView?>(oldPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(oldPriceId)}"
            )
        val saveBestId = IdRes.saveBestTv
        val saveBest = rootView.findViewById<TextView?>(saveBestId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveBestId)}"
            )
        val saveNormalId = IdRes.saveNormalTv
        val saveNormal = rootView.findViewById<TextView?>(saveNormalId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveNormalId)}"
            )
        val symbolId = IdRes.symbolTv
        val symbol = rootView.findViewById<TextView?>(symbolId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(symbolId)}"
            )
        // The constructor arguments follow the same order as in PayGoodsListBinding.
        val vb = PayWallGoodsBinding(
            rootView as ConstraintLayout,
            cycleDes,
            dailyPrice,
            newPrice,
            oldPrice,
            saveBest,
            saveNormal,
            symbol
        )
        // The mode 1 branch of getView casts this tag to PayWallGoodsBinding.
        rootView.tag = vb
        return rootView
    }

    /**
     * Builds a mode 2 row from item_pay_wall_trail. There is no symbol lookup, because this
     * layout's binding takes only the root and six views.
     */
    private fun inflatePayWallTrail(
        parent: ViewGroup
    ): ConstraintLayout {
        val rootView =
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.item_pay_wall_trail,
                parent,
                false
            )
        val cycleDesId = IdRes.cycleDesTv
        val cycleDes = rootView.findViewById<TextView?>(cycleDesId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(cycleDesId)}"
            )

        val dailyPriceId = IdRes.dailyPrice
        val dailyPrice = rootView.findViewById<TextView?>(dailyPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyPriceId)}"
            )

        val dailyTvId = IdRes.dailyTv
        val dailyTv = rootView.findViewById<TextView?>(dailyTvId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(dailyTvId)}"
            )

        val leftGroupId = IdRes.leftGroup
        val leftGroup = rootView.findViewById<LinearLayout?>(leftGroupId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(leftGroupId)}"
            )

        val newPriceId = IdRes.newPriceTv
        val newPrice = rootView.findViewById<TextView?>(newPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(newPriceId)}"
            )

        val oldPriceId = IdRes.oldPriceTv
        val oldPrice = rootView.findViewById<TextView?>(oldPriceId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(oldPriceId)}"
            )
        val saveBestId = IdRes.saveBestTv
        val saveBest = rootView.findViewById<TextView?>(saveBestId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveBestId)}"
            )
        val saveNormalId = IdRes.saveNormalTv
        val saveNormal = rootView.findViewById<TextView?>(saveNormalId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(saveNormalId)}"
            )
        // The argument order matches the other product bindings, minus the trailing symbol view.
        val vb = PayWallTrailBinding(
            rootView as ConstraintLayout,
            cycleDes,
            dailyPrice,
            newPrice,
            oldPrice,
            saveBest,
            saveNormal
        )
        // The mode 2 branch of getView casts this tag to PayWallTrailBinding.
        rootView.tag = vb
        return rootView
    }

    /**
     * Builds a payment-method row from item_pay_way, whose root must be a LinearLayout. It needs
     * the check icon, the type icon and the name text, and any missing one throws
     * NullPointerException naming its id.
     */
    private fun inflatePayWay(
        parent: ViewGroup
    ): LinearLayout {
        val rootView =
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.item_pay_way,
                parent,
                false
            )
        val checkedId = IdRes.checkedIv
        val checked = rootView.findViewById<ImageView?>(checkedId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(checkedId)}"
            )

        val typeIvId = IdRes.typeIv
        val typeIv = rootView.findViewById<ImageView?>(typeIvId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(typeIvId)}"
            )

        val typeNameId = IdRes.typeName
        val typeName = rootView.findViewById<TextView?>(typeNameId)
            ?: return throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(typeNameId)}"
            )
        // The check icon comes first, then the type icon and the name, matching what the else
        // branch of getView reads as checked, typeIcon and typeName.
        val vb = PayWayBinding(
            rootView as LinearLayout,
            checked,
            typeIv,
            typeName
        )
        // The else branch of getView casts this tag to PayWayBinding on every bind.
        rootView.tag = vb
        return rootView
    }
}
