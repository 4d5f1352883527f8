/*
 * Acts on a settings row tap according to kind; a kind outside 0 to 3 does nothing.
 */
package app.activity.actions

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.billing.IntToStringFormatter
import app.dialog.ThemeSelectDialog
import com.pack.deeply.words.pages.activity.LanguageActivity
import com.pack.deeply.words.pages.activity.SettingActivity

/** Settings rows: 0 theme, 1 back, 2 language, 3 delete account through the screen's view model. */
class SettingClickAction(val activity: SettingActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> ThemeSelectDialog(activity).apply {
                // Recreating the activity rebuilds its views, so the newly chosen theme is
                // applied.
                onThemeChanged = { activity.recreate() }
            }.show()
            1 -> activity.finish()
            2 -> activity.startActivity(Intent(activity, LanguageActivity::class.java))
            // ViewModelProvider returns the instance scoped to this activity and creates it on
            // first use, so repeated taps share one view model.
            3 -> ViewModelProvider(activity)[IntToStringFormatter::class.java].deleteAccount()
        }
    }
}
