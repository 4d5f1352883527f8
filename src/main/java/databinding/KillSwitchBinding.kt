/*
 * Holds the kill-switch how-to screen: back button, four step texts and a go-to-settings button.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of activity_kill_switch: the kill-switch how-to. */
class KillSwitchBinding(
    private val root: ConstraintLayout,
    val killBack: AppCompatImageView,
    val killFour: AppCompatTextView,
    val killGoToSetting: AppCompatTextView,
    val killOne: AppCompatTextView,
    val killThree: AppCompatTextView,
    val killTwo: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the constructor's ConstraintLayout.
     */
    override fun getRoot() = root
}
