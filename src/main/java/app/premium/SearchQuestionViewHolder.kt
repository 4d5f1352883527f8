/*
 * Holds the text view of one FAQ search result, looked up once when the row is created.
 */
package app.premium

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/** Row of an FAQ search result. */
class SearchQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val searchText: TextView = itemView.findViewById(R.id.search_text)!!
}
