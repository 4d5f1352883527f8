/*
 * Handles clicks on a MultiDialog button. Action 0 passes the binding's itemDialogOk view to
 * okCallback and then dismisses. Any other action only dismisses.
 */
package app.dialog

import android.view.View
import app.databinding.ItemDialogBinding

class DialogOkClickListener(
    private val dialog: MultiDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                dialog.okCallback?.invoke((dialog.binding as ItemDialogBinding).itemDialogOk)
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }

}
