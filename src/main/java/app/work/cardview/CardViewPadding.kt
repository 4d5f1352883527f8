package app.work.cardview

import android.graphics.Rect
import androidx.cardview.widget.CardView

/** CardView's shadow bounds (its mShadowBounds), the padding last set through its delegate. */
val CardView.e: Rect get() = field("mShadowBounds")

/** CardView's content padding (its mContentPadding). */
val CardView.d: Rect get() = field("mContentPadding")

private fun CardView.field(name: String) =
    CardView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as Rect

/** View.setPadding on [cardView], which CardView's own setPadding ignores (CardView's access$001). */
fun superSetPadding(cardView: CardView, left: Int, top: Int, right: Int, bottom: Int) {
    CardView::class.java.getDeclaredMethod("access\$001", CardView::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java)
        .apply { isAccessible = true }.invoke(null, cardView, left, top, right, bottom)
}
