package app.pages

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Text helpers of the screens. */
object ImageLoader {
    /** Shows [full] in [view] with each keyword of [spans] coloured and clickable. */
    fun setHighlightText(view: TextView, full: String, spans: List<HighlightSpanInfo>) {
        val text = SpannableString(full)
        for (info in spans) {
            val start = full.indexOf(info.keyword)
            if (start < 0) continue
            val end = start + info.keyword.length
            text.setSpan(LinkSpan(info, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(info.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
