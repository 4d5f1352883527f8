package androidx.room

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

/** ContextCompat, and the ad SDK's log (t: is the level logged, f: log for a source), under one renamed name. */
object O_2 {
    @JvmStatic
    fun k(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun t(source: Any, level: Int): Boolean = Log.isLoggable("CAS", level)

    @JvmStatic
    fun f(source: Any, message: String, level: Int) {
        Log.println(level, "CAS", source.javaClass.simpleName + ": " + message)
    }
}
