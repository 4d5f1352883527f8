/*
 * Holds the rate-server dialog's root and its single confirm text view; here the root is a
 * LinearLayout.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_rate_server (built by MultiDialog). */
class RateServerBinding(
    private val rootView: LinearLayout,
    val itemDialogOk: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
