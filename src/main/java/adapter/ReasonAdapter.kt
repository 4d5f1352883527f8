/*
 * Lists the feedback reasons as text rows and marks the selected one. A tap on a row goes through
 * select, which stores the index, rebinds every row so that only the new row is marked, and then
 * tells onSelect.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/** The feedback reasons; the one at [selected] is marked, and a tap selects it and calls [onSelect]. */
class ReasonAdapter(private val reasons: List<String>, private var selected: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onSelect: ((Int) -> Unit)? = null

    fun select(index: Int) {
        selected = index
        // Rebinds all rows because both the old and the new selected row change their mark.
        notifyDataSetChanged()
        onSelect?.invoke(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_reason, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        text.text = reasons[position]
        text.isSelected = position == selected
        // Reads bindingAdapterPosition at tap time rather than the bound position, so a row that
        // has moved since binding still selects its current index.
        text.setOnClickListener { select(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = reasons.size
}
