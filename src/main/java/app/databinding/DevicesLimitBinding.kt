/*
 * Holds an already inflated device-limit dialog's root and its cancel and confirm text views; the
 * caller finds and passes every view.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_devices_limit (built by MultiDialog). */
class DevicesLimitBinding(
    private val rootView: ConstraintLayout,
    val btCancel: AppCompatTextView,
    val btSure: AppCompatTextView,
) : ViewBinding {
    /**
     * Typed as ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
