/*
 * Holds the premium-success dialog's already inflated root and its continue and switch-server text
 * views.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_premium_success_for_4k (built by MultiDialog). */
class PremiumSuccessBinding(
    private val rootView: ConstraintLayout,
    val itemDialogContinue: AppCompatTextView,
    val itemDialogSwitch: AppCompatTextView,
) : ViewBinding {
    /**
     * Typed as ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
