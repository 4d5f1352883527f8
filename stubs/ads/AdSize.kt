// Stand-in for the CAS mediation SDK's ad size (AdSize, under the app's ads package).
package ads

import android.content.Context

/** A size in dp; mode 2 is an adaptive size, 3 an inline adaptive one. */
data class AdSize(val width: Int, val height: Int, val mode: Int = 0) {
    fun widthInPixels(context: Context): Int = (width * context.resources.displayMetrics.density + 0.5f).toInt()
    fun heightInPixels(context: Context): Int = (height * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        val BANNER = AdSize(320, 50)
        val LEADERBOARD = AdSize(728, 90)
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
