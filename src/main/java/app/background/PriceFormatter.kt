package app.background

import android.content.Context
import android.widget.Toast

/** Shows short messages to the user. */
object PriceFormatter {
    @JvmStatic
    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    /** Shows [message] for [duration] (0 = Toast.LENGTH_SHORT). */
    @JvmStatic
    fun showMessage(context: Context, duration: Int, message: String) = Toast.makeText(context, message, duration).show()
}
