package androidx.room

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** ContextCompat under its renamed name. */
object O_2 {
    @JvmStatic
    fun k(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
