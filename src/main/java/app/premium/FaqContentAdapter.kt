/*
 * Backs two kinds of list chosen by mode: mode 1 inflates feedback-image tiles drawn from paths,
 * and any other mode inflates question rows drawn from items; counting and binding read whichever
 * list the mode picks. Image tiles load each path as a Uri through Glide, except the "+" entry.
 * That entry shows the add icon, hides its delete badge and is the only tile whose image tap
 * reports (index, false), while delete taps report (index, true).
 */
package app.premium

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.activity.actions.OnQuestionClickListener
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.FAQItem

/**
 * Mode 0: the questions of one FAQ category; a tap hands the entry to [onQuestionClick].
 * Mode 1: the feedback images, "+" being the add tile; [onItemClick] gets (index, isDelete).
 */
class FaqContentAdapter(val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<FAQItem> = emptyList()
    var onQuestionClick: OnQuestionClickListener? = null
    var onItemClick: ((Int, Boolean) -> Unit)? = null
    private var paths: List<String> = emptyList()

    fun setList(list: List<String>) {
        // Copies the list, so later changes to the caller's list do not alter what the adapter
        // shows until setList is called again.
        paths = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (mode == 1) R.layout.item_feedback_image else R.layout.item_faq_question, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mode == 1) {
            val path = paths[position]
            val image = holder.itemView.findViewById<ImageView>(R.id.feed_image)!!
            val delete = holder.itemView.findViewById<ImageView>(R.id.feed_image_delete)!!
            if (path == "+") image.setImageResource(R.drawable.ic_feed_add) else Glide.with(image).load(Uri.parse(path)).into(image)
            delete.visibility = if (path == "+") android.view.View.GONE else android.view.View.VISIBLE
            // The index is read at tap time, so it still matches the tile after earlier tiles are
            // removed.
            image.setOnClickListener { if (path == "+") onItemClick?.invoke(holder.bindingAdapterPosition, false) }
            delete.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition, true) }
            return
        }
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_question)!!.text = item.question
        holder.itemView.setOnClickListener { onQuestionClick?.invoke(item) }
    }

    override fun getItemCount() = if (mode == 1) paths.size else items.size
}
