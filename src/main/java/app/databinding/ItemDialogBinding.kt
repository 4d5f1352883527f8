/*
 * Holds the notification-request dialog's root and its no and ok text views, all supplied by
 * whoever inflated the layout.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_notify_request (built by MultiDialog). */
class ItemDialogBinding(
    private val rootView: ConstraintLayout,
    val itemDialogNo: AppCompatTextView,
    val itemDialogOk: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
