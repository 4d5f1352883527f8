/*
 * Cycles reviews in two stacked text views: setItems shows the first, start posts a Runnable that
 * shows the next one and re-posts itself every 3000 ms, and stop removes it. The index wraps by
 * modulo, so with 3 items show(3) goes back to index 0.
 */
package app.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A review: its text and author. */
data class ReviewItem(val text: String, val author: String)

/** A review carousel: shows one review at a time and, while started, turns to the next every 3 s. */
class ReviewBanner(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val textView = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()) }
    private val authorView = TextView(context).apply { setTextColor(0xFFB0B8C4.toInt()) }
    private var items: List<ReviewItem> = emptyList()
    var index = 0
        private set
    var autoStart = false
    private val next = object : Runnable {
        override fun run() {
            show(index + 1)
            postDelayed(this, 3000)
        }
    }

    init {
        orientation = VERTICAL
        addView(textView)
        addView(authorView)
    }

    fun setItems(list: List<ReviewItem>) {
        items = list
        show(0)
    }

    private fun show(i: Int) {
        // An empty list leaves the index and the text unchanged.
        if (items.isEmpty()) return
        index = i % items.size
        textView.text = items[index].text
        authorView.text = items[index].author
    }

    fun start() {
        // Removing the Runnable first keeps repeated start calls from running two loops at once.
        removeCallbacks(next)
        // Nothing is scheduled unless autoStart is already true when start is called.
        if (autoStart) postDelayed(next, 3000)
    }

    fun stop() = removeCallbacks(next)
}
