package app.premium

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R
import model.LanguageItem
import unnamed.ClickHandler

/** Mode 1: the language list; a tapped row becomes the selected one. */
class WifiAdapter(val mode: Int) : RecyclerView.Adapter<PayInfoViewHolder>() {
    var items: List<LanguageItem> = emptyList()
    var selectedPosition = -1
    var onItemSelected: ((LanguageItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PayInfoViewHolder(
        this, LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
    )

    override fun onBindViewHolder(holder: PayInfoViewHolder, position: Int) {
        holder.label.text = items[position].name
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener(ClickHandler(10, holder, this))
    }

    /** Makes [position] the selected row, redraws the old and new rows and hands the item on. */
    fun select(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old, "select")
        notifyItemChanged(position, "select")
        onItemSelected?.invoke(items[position])
    }

    override fun getItemCount() = items.size
}
