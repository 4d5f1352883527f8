/*
 * Shows a single-choice list of the three theme types, stores a new choice under "app_theme_type"
 * and tells onThemeChanged; nightMode maps a stored type to an AppCompat night mode.
 */
package app.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.AppContext
import com.pack.deeply.words.R

/** Lets the user pick the app theme type: "System", "Light" or "Dark" (KV "app_theme_type"). */
class ThemeSelectDialog(private val activity: Activity) {
    var onThemeChanged: ((Any?) -> Unit)? = null

    fun show() {
        val current = AppContext.prefs().getString("app_theme_type", "System")
        // The label order must match TYPES, because the tapped index picks the stored type.
        val labels = arrayOf(R.string.theme_system, R.string.theme_light, R.string.theme_dark)
            .map { activity.getString(it) }.toTypedArray()
        // An unknown stored value gives index -1, so no item starts checked.
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(labels, TYPES.indexOf(current)) { dialog, which ->
                dialog.dismiss()
                // Picking the current type again only closes the dialog, with no write or
                // callback.
                if (TYPES[which] != current) {
                    AppContext.prefs().putString("app_theme_type", TYPES[which])
                    onThemeChanged?.invoke(TYPES[which])
                }
            }
            .show()
    }

    /**
     * In nightMode, any type other than "System" or "Light", unknown strings included, gives dark
     * mode.
     */
    companion object {
        private val TYPES = listOf("System", "Light", "Dark")

        /** The night mode a screen takes for the theme [type]. */
        @JvmStatic
        fun nightMode(type: String) = when (type) {
            "System" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            "Light" -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_YES
        }
    }
}
