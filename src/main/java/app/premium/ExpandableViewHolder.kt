package app.premium

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row whose content folds under its header (ClickHandler kind 11 turns the arrow and shows or hides the content). */
class ExpandableViewHolder(val binding: Parts) : RecyclerView.ViewHolder(binding.root) {
    class Parts(val root: View, val arrowIcon: View, val contentLayout: View)
}
