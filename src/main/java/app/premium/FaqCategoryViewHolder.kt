/*
 * Holds one FAQ category row, whose title and expand icon sit above a nested question list. The
 * init block gives that list its own vertical adapter, starting with no items.
 */
package app.premium

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R.id as IdRes

class FaqCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The `!!` makes construction throw at once if the row layout lacks this ID.
     */
    val titleView: TextView = itemView.findViewById(IdRes.tv_category_title)!!

    val expandIcon: ImageView = itemView.findViewById(IdRes.iv_expand)!!

    val questionList: RecyclerView = itemView.findViewById(IdRes.rv_questions)!!

    val questionAdapter = FaqContentAdapter(0)

    init {
        questionAdapter.items = emptyList()

        LinearLayoutManager(itemView.context)
            .also { questionList.layoutManager = it }

        questionList.adapter = questionAdapter
        // The inner list stays unscrollable on its own and may change height, so the outer list
        // does the scrolling.
        questionList.isNestedScrollingEnabled = false
        questionList.setHasFixedSize(false)
    }

}
