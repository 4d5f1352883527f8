/*
 * Handles clicks on a MultiDialog button. Action 0 only dismisses; any other action passes the
 * binding's settingBtn view to okCallback and then dismisses.
 */
package app.dialog

import android.view.View
import app.databinding.NotifySettingBinding

class SettingDialogClickListener(
    private val dialog: MultiDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.okCallback?.invoke((dialog.binding as NotifySettingBinding).settingBtn)
                dialog.dismiss()
            }
        }
    }

}
