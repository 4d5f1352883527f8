/*
 * Lists FAQ categories as collapsible rows, each holding a nested question list whose adapter gets
 * the category's items and one shared question listener. A category's expanded flag lives on the
 * FAQCategory itself, so a title tap flips that flag and rebinds just that row. The rebind turns
 * the arrow to 180 degrees and shows the nested list, or turns it back to 0 and hides the list.
 */
package app.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.activity.actions.OnQuestionClickListener
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.FAQCategory

/** FAQ categories that expand to their questions; a tapped question goes to [onQuestion]. */
class FaqCategoryAdapter(
    val context: Context,
    val categories: ArrayList<FAQCategory>,
    onQuestion: (String?, String?) -> Unit,
) : RecyclerView.Adapter<FaqCategoryViewHolder>() {
    /**
     * Built once, so every nested list forwards question taps to the same onQuestion callback.
     */
    private val listener = OnQuestionClickListener(onQuestion)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FaqCategoryViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_faq_category, parent, false)
    )

    override fun onBindViewHolder(holder: FaqCategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.titleView.text = category.name
        holder.expandIcon.rotation = if (category.expanded) 180f else 0f
        holder.questionList.visibility = if (category.expanded) View.VISIBLE else View.GONE
        holder.questionAdapter.items = category.items
        holder.questionAdapter.onQuestionClick = listener
        holder.questionAdapter.notifyDataSetChanged()
        holder.titleView.setOnClickListener {
            category.expanded = !category.expanded
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = categories.size
}
