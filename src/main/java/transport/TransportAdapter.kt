/*
 * Shows each string of items as a chip, with the chip at selected highlighted in green and the
 * others in gray. A tap moves the selection and passes the new position to onSelect. The selection
 * lives only in selected, and select rebinds every row so that the old chip loses its highlight.
 */
package transport

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/** Single-choice chips of the DNS transports; a tap selects and reports the position. */
class TransportAdapter(private val items: List<String>, private val onSelect: (Int) -> Unit) :
    RecyclerView.Adapter<TransportAdapter.Holder>() {
    var selected = 0
        private set

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun select(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_transport, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
        holder.text.isSelected = position == selected
        holder.text.setTextColor(if (position == selected) Color.parseColor("#FF0DC003") else Color.GRAY)
        holder.text.setOnClickListener {
            // bindingAdapterPosition is read at tap time because the bound position can be stale
            // after changes; it is -1 once the holder is removed.
            select(holder.bindingAdapterPosition)
            onSelect(selected)
        }
    }
}
