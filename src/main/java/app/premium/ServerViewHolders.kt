package app.premium

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import listitem.ItemType1VpnListBinding
import listitem.ItemVpnFastBinding
import vpnlist.ItemVpnListBinding

/** The "fastest location" row. */
class FastestServerViewHolder(val binding: ItemVpnFastBinding) : RecyclerView.ViewHolder(binding.b)

/** A group with one location, shown as a single selectable row. */
class CountryGroupViewHolder(val binding: ItemType1VpnListBinding) : RecyclerView.ViewHolder(binding.root) {
    var expanded = false
}

/** A group with several locations, which expands to its nested city list. */
class CityGroupViewHolder(val adapter: VpnServerAdapter, val binding: ItemVpnListBinding) : RecyclerView.ViewHolder(binding.root)

/** The trailing row that holds the adapter's footer view. */
class SpacerViewHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)
