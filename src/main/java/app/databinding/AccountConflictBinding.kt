/*
 * Holds the account-conflict dialog's root and its two text actions, replace account and try
 * login, all passed in already found rather than looked up here.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_account_conflict (built by MultiDialog). */
class AccountConflictBinding(
    private val rootView: ConstraintLayout,
    val replaceAccount: AppCompatTextView,
    val tryLogin: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
