/*
 * Keeps a plan row's view binding, whose root is the holder's item view, alongside an adapter
 * reference.
 */
package app.premium

import androidx.recyclerview.widget.RecyclerView
import databinding.PremiumItemBinding

class PremiumHolderBase(val adapter: PlanListAdapter, itemViewBinding: PremiumItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
    val binding = itemViewBinding
}
