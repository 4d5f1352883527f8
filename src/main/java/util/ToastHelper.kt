/*
 * Shows a toast on the given context, short by default or with a chosen duration.
 */
package util

import android.content.Context
import android.widget.Toast

object ToastHelper {
    fun show(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun show(context: Context, duration: Int, text: String) = Toast.makeText(context, text, duration).show()
}
