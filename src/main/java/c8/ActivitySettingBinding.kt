/*
 * Gives the settings screen typed access to its back button, its language and theme rows with
 * their value labels, and the delete-account text.
 */
package c8

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of activity_setting. */
class ActivitySettingBinding(
    private val rootView: ConstraintLayout,
    val deleteAccount: AppCompatTextView,
    val settingsBack: AppCompatImageView,
    val settingsLanguageRl: RelativeLayout,
    val settingsLanguageTv: AppCompatTextView,
    val settingsThemeRl: RelativeLayout,
    val settingsThemeTv: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout it was built with rather than a plain View.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
