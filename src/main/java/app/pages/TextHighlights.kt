package app.pages

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Shows [full] with the first occurrence of each keyword in its colour. */
fun TextView.applyHighlights(full: String, vararg highlights: Pair<String, Int>) {
    val span = SpannableString(full)
    for ((word, color) in highlights) {
        val start = full.indexOf(word)
        if (start >= 0) span.setSpan(ForegroundColorSpan(color), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = span
}
