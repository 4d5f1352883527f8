package app.premium

import androidx.recyclerview.widget.RecyclerView
import databinding.PremiumItemBinding

/** One row of [PremiumAdapter]: its binding and the adapter that made it. */
class PremiumHolder(val adapter: PremiumAdapter, val binding: PremiumItemBinding) : RecyclerView.ViewHolder(binding.root)
