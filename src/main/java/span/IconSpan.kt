/*
 * Indents every line by the icon's width plus padding and draws the icon, vertically centred,
 * beside the first line only.
 */
package span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.LeadingMarginSpan

/** Draws [icon] before the first line of the text it spans, [paddingPx] from the text. */
class IconSpan(private val icon: Drawable, private val paddingPx: Int) : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int = icon.intrinsicWidth + paddingPx

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        if (!first) return
        val h = icon.intrinsicHeight
        // E.g. top 10, bottom 50, icon height 20: y = 10 + (40 - 20) / 2 = 20, centring it in the
        // line.
        val y = top + (bottom - top - h) / 2
        icon.setBounds(x, y, x + icon.intrinsicWidth, y + h)
        icon.draw(c)
    }
}
