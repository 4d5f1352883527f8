// Stand-in for the CAS mediation SDK's ad size (AdSize, under the app's ads package).
package ads

import android.content.Context

/** A size in dp. */
data class AdSize(val width: Int, val height: Int) {
    fun widthInPixels(context: Context): Int = (width * context.resources.displayMetrics.density + 0.5f).toInt()
}
