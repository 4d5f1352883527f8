package app.premium

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import listitem.ItemType1VpnListBinding
import listitem.ItemVpnFastBinding
import vpnlist.ItemVpnListBinding

/** The "fastest location" row. */
class FastestServerViewHolder(val m: ItemVpnFastBinding) : RecyclerView.ViewHolder(m.b)

/** A group with one location, shown as a single selectable row. */
class CountryGroupViewHolder(val m: ItemType1VpnListBinding) : RecyclerView.ViewHolder(m.root) {
    var expanded = false
}

/** A group with several locations, which expands to its nested city list. */
class CityGroupViewHolder(val adapter: VpnServerAdapter, val m: ItemVpnListBinding) : RecyclerView.ViewHolder(m.root) {
    /** The row's views under the names ClickHandler kind 13 uses. */
    val binding get() = m
}

/** The trailing row that holds the adapter's footer view. */
class SpacerViewHolder(val m: FrameLayout) : RecyclerView.ViewHolder(m)
