/*
 * Feeds a RecyclerView in one of two modes fixed by the constructor. Mode 0 shows a settings list
 * of titles with optional subtitles and optional icons. Mode 1 shows FAQ questions and colors
 * every match of a search string. The four untyped fields hold different things in each mode and
 * are cast back on each use, so every method branches on mode before reading them. Mode 0 hides
 * rows by shrinking them to zero size instead of removing them, which keeps positions aligned with
 * the arrays.
 */
package app.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.bean.FAQItem
import app.activity.actions.OnQuestionClickListener
import app.premium.SearchQuestionViewHolder
import app.ColorRes
import app.LayoutRes
import app.state.EntitlementStateImpl
import java.util.Locale

class FaqAdapter : RecyclerView.Adapter<ViewHolder> {

    /**
     * 0 for the settings list and 1 for the FAQ search list; only the constructors assign it.
     */
    @JvmField
    val mode: Int

    /**
     * Mode 0 stores titles in context and icons in items. The subtitle array is created all null
     * with the titles' length, so every row starts with its subtitle hidden. Icons are indexed by
     * the same position as titles.
     */
    constructor(fragment: SettingsFragment, mTexts: Array<String>, mIcons: Array<Drawable?>) {
        this.mode = 0
        this.source = fragment
        this.context = mTexts
        this.onQuestionClick = arrayOfNulls<String?>(mTexts.size)
        this.items = mIcons
    }

    /**
     * Mode 1 starts with an empty list and an empty search text, so no rows show and nothing is
     * highlighted until items and source are reassigned.
     */
    constructor(mContext: FAQPageActivity, mListener: OnQuestionClickListener) {
        this.mode = 1
        this.context = mContext
        this.onQuestionClick = mListener
        this.items = emptyList<FAQItem>()
        this.source = ""
    }

    /**
     * Returns false for every row when the fragment has no entitlement state. Row 0 needs
     * isAvailable(13), row 1 needs both isAvailable(30) and isAvailable(29), and every later row
     * is shown. It casts source to SettingsFragment, so it only works in mode 0.
     */
    fun isItemEnabled(position: Int): Boolean {
        val fragment = (source as SettingsFragment)
        val entitlements = fragment.entitlementState ?: return false

        return when (position) {
            0 -> (entitlements as EntitlementStateImpl).isAvailable(13)
            1 -> (entitlements as EntitlementStateImpl).isAvailable(30) &&
                    (fragment.entitlementState as EntitlementStateImpl).isAvailable(29)
            else -> true // 其他项默认都要显示
        }
    }

    /**
     * Mode 0: the owning SettingsFragment. Mode 1: the current search text, which is a var so the
     * query can be replaced.
     */
    @JvmField
    var source: Any
    /**
     * Mode 0: the title array, whose length is the item count. Mode 1: the FAQPageActivity that
     * supplies the highlight color.
     */
    @JvmField
    val context: Any

    /**
     * Mode 0: per-row subtitles. Mode 1: the listener that receives the tapped FAQItem.
     */
    @JvmField
    val onQuestionClick: Any
    /**
     * Mode 0: per-row icons. Mode 1: a List<FAQItem> whose size is the item count.
     */
    @JvmField
    var items: Any

    /**
     * In mode 0 a row's id equals its position; for example, row 3 gets id 3.
     */
    override fun getItemId(position: Int): Long = when (mode) {
        0 -> position.toLong()
        else -> super.getItemId(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = when (mode) {
        0 -> {
            // Inflates with the fragment's context and the parent so the row gets parent-based
            // layout params; attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from((source as SettingsFragment).getContext())
                .inflate(
                    R.layout.exo_styled_settings_list_item,
                    parent, false
                )

            FaqViewHolder(
                source as SettingsFragment,
                view
            )
        }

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
            0 -> {
                val viewHolder = holder as FaqViewHolder
                // A hidden row keeps its position but gets 0 by 0 layout params. It takes no
                // space, and the title, subtitle and icon arrays stay indexed by the same
                // position.
                viewHolder.itemView.layoutParams = if (isItemEnabled(position)) {
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    RecyclerView.LayoutParams(0, 0)
                }
                viewHolder.titleView.text = (context as Array<String>)[position]

                // A null subtitle hides its view with GONE so the title takes the freed space.
                val subtitle = (onQuestionClick as Array<String?>)[position]
                val subtitleView = viewHolder.subtitleView
                if (subtitle == null) {
                    subtitleView.visibility = View.GONE
                } else {
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.text = subtitle
                }

                val icon = (items as Array<Drawable?>)[position]
                val iconView = viewHolder.iconView

                if (icon == null) {
                    iconView.visibility = View.GONE
                } else {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }

            else -> {
                val viewHolder = holder as SearchQuestionViewHolder

                val item = (items as List<FAQItem>)[position]
                val searchText = source as String

                val tv: TextView = viewHolder.searchText
                val originalText = item.question
                val spannable = SpannableString(originalText)

                // An empty query skips the search, since indexOf with an empty string would match
                // at every index.
                if (searchText.isNotEmpty()) {
                    // Both strings are lowercased with Locale.ROOT, so matching ignores case
                    // without depending on the device locale.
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
                        // Advancing by one instead of by the match length also finds overlapping
                        // matches. For example, searching "aa" in "aaa" colors spans starting at 0
                        // and at 1.
                        start++
                        start = lowerText.indexOf(lowerSearch, start)
                    }
                }

                tv.text = spannable

                // The listener is replaced on every bind, so a recycled row reports the item it
                // currently shows.
                viewHolder.itemView.setOnClickListener { (onQuestionClick as OnQuestionClickListener).invoke(item) }
            }
        }
    }

    /**
     * Mode 0 counts titles and mode 1 counts FAQ items.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> (context as Array<*>).size
        else -> (items as List<*>).size
    }
}
