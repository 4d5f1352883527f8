/*
 * Static forwarders to androidx ContextCompat for permission checks and drawable lookup, callable
 * from Java through @JvmStatic.
 */
package compat

import android.content.Context
import androidx.core.content.ContextCompat

/** androidx ContextCompat under a renamed name. */
object ContextCompatUtil {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): android.graphics.drawable.Drawable? = ContextCompat.getDrawable(context, id)
}
