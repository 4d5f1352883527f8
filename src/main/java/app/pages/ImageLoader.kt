package app.pages

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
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

    /** Shows [full] in [view] with each part of [targets] in its colour and typeface. */
    fun applySpans(view: TextView, full: String, vararg targets: StyleTarget) {
        val text = SpannableString(full)
        for (target in targets) {
            val start = full.indexOf(target.part)
            if (start < 0) continue
            val end = start + target.part.length
            target.color?.let { text.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            target.typeface?.let { text.setSpan(TypefaceSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        view.text = text
    }
}
