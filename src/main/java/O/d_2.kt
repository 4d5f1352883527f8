package O

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/** androidx.core ContextCompat under its renamed name. */
object d_2 {
    @JvmStatic
    fun <T : Any> getSystemService(context: Context, serviceClass: Class<T>): T =
        ContextCompat.getSystemService(context, serviceClass)!!

    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) =
        ContextCompat.startForegroundService(context, intent)
}
