/*
 * Holds the help-us-grow dialog's root and its decline and accept text views; the caller passes
 * each view in already inflated.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_help_us_grow (built by MultiDialog). */
class HelpUsGrowBinding(
    private val rootView: ConstraintLayout,
    val itemDialogNo: AppCompatTextView,
    val itemDialogOk: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
