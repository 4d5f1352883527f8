package app.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.bean.FAQItem
import app.activity.actions.OnQuestionClickListener
import app.premium.SearchQuestionViewHolder
import com.pack.deeply.words.R.color as ColorRes
import com.pack.deeply.words.R.layout as LayoutRes
import java.util.Locale

/**
 * Mode 1 shows FAQ search results. (Mode 0, the player-settings rows of a SettingsFragment, has no
 * caller in the app and is left out.) The fields are reused with different types in each mode.
 */
class FaqAdapter : RecyclerView.Adapter<ViewHolder> {

    @JvmField
    val mode: Int

    constructor(mContext: FAQPageActivity, mListener: (String?, String?) -> Unit) {
        this.mode = 1
        this.context = mContext
        this.onQuestionClick = OnQuestionClickListener(mListener)
        this.items = emptyList<FAQItem>()
        // In mode 1, source holds the search text. It starts empty, so nothing is highlighted.
        this.source = ""
    }

    @JvmField
    var source: Any
    @JvmField
    val context: Any

    @JvmField
    val onQuestionClick: Any
    @JvmField
    var items: Any

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = when (mode) {
        else -> {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_faq_search_result, parent, false)

            SearchQuestionViewHolder(
                view
            )
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        when (mode) {
            else -> {
                val viewHolder = holder as SearchQuestionViewHolder

                val item = (items as List<FAQItem>)[position]
                val searchText = source as String

                val tv: TextView = viewHolder.searchText
                val originalText = item.question
                val spannable = SpannableString(originalText)

                // An empty search would loop forever below: indexOf("") keeps returning a match at
                // or past the end. Lowercasing with Locale.ROOT keeps matching independent of the
                // device language.
                if (searchText.isNotEmpty()) {
                    val lowerText = originalText.lowercase(Locale.ROOT)
                    val lowerSearch = searchText.lowercase(Locale.ROOT)

                    // Highlights every occurrence of the search text
                    var start = lowerText.indexOf(lowerSearch, 0)
                    while (start != -1) {
                        spannable.setSpan(
                            ForegroundColorSpan((context as FAQPageActivity).getColor(ColorRes.color_0DC003_00A74D)), start,
                            start + searchText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Advancing by one instead of by the match length also highlights
                        // overlapping matches: "aa" in "aaaa" marks starts 0, 1 and 2.
                        start++
                        start = lowerText.indexOf(lowerSearch, start)
                    }
                }

                tv.text = spannable

                // ClickHandler kind 9 (unnamed/, still pending) does the same: the listener gets the item.
                viewHolder.itemView.setOnClickListener { (onQuestionClick as OnQuestionClickListener).invoke(item) }
            }
        }
    }

    override fun getItemCount(): Int = when (mode) {
        else -> (items as List<*>).size
    }
}
