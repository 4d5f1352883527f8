package app.premium

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.actions.OnQuestionClickListener
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.FAQItem

/** Mode 0: the questions of one FAQ category; a tap hands the entry to [onItemClick]. */
class FaqContentAdapter(val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<FAQItem> = emptyList()
    var onItemClick: Any? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_faq_question, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_question)!!.text = item.question
        holder.itemView.setOnClickListener { (onItemClick as OnQuestionClickListener?)?.invoke(item) }
    }

    override fun getItemCount() = items.size
}
