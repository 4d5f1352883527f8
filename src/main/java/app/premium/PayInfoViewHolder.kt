package app.premium

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/**
 * [PayInfoViewHolder] 持有所属适配器与条目标签TextView（R.id.item_text）
 */
class PayInfoViewHolder(menuAdapter: WifiAdapter,
                           itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 持有的WifiAdapter
    val owner = menuAdapter;
    /** [label] 条目标签 */
    val label: TextView
            = itemView.findViewById<TextView>(
            R.id.item_text)!!;
}
