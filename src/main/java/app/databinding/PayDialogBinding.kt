/*
 * Inflates the payment sheet and exposes only its root and pay button, the one view PayDialog
 * attaches a click handler to.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.dialog_pay (built by PayDialog). */
class PayDialogBinding(private val rootView: LinearLayout, val payButton: View) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): PayDialogBinding {
            // Parentless inflation; the cast throws if the layout root is not a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_pay, null, false) as LinearLayout
            return PayDialogBinding(root, root.requireViewById(R.id.pay_button))
        }
    }
}
