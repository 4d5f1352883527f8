/*
 * A clickable text span: with type 0 the payload is a HighlightSpanInfo whose onClick runs,
 * otherwise the payload is itself a no-argument function, and links draw without underline.
 */
package app.pages

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(
    private val payload: Any,
    private val type: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        when (type) {
            0 -> (payload as HighlightSpanInfo).onClick.invoke()
            else -> (payload as Function0<*>).invoke()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (type) {
            0 -> {
                ds.isUnderlineText = false
                // Type 0 also clears the background highlight color.
                ds.bgColor = 0
            }
            else -> ds.isUnderlineText = false
        }
    }
}
