/*
 * Shows one list of rules, marking each row with a minus when isAddedRule is set and with a plus
 * otherwise. This adapter owns items: setNewList replaces them only when the contents differ, and
 * addRule inserts a single rule. A tap removes its row at once, then tells the listener from a
 * coroutine on the context's lifecycle scope, so the context must be a LifecycleOwner.
 */
package app.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.billing3.Rule
import app.listener.RuleChangeListener
import com.pack.deeply.words.R
import kotlinx.coroutines.launch

/** One rule list; a tapped row leaves the list through [listener] (an added rule is removed, a candidate is added). */
class RulesAdapter(private val context: Context, private val listener: RuleChangeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isAddedRule = false
    val items = ArrayList<Rule>()

    fun setNewList(list: List<Rule>) {
        if (list == items) return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addRule(rule: Rule, position: Int) {
        // Clamps out-of-range positions: -2 inserts at the front, and 10 on a 4-item list appends
        // at index 4.
        val at = position.coerceIn(0, items.size)
        items.add(at, rule)
        notifyItemInserted(at)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_transport, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rule = items[position]
        (holder.itemView as TextView).text = (if (isAddedRule) "− " else "+ ") + rule.string
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at < 0) return@setOnClickListener
            items.removeAt(at)
            notifyItemRemoved(at)
            (context as LifecycleOwner).lifecycleScope.launch { listener.onRuleDeleted(rule, at) }
        }
    }
}
