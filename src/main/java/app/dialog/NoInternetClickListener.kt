package app.dialog

import android.view.View

/**
 * NoInternetDialog's clicks: kind 0 close, 1 the action button (refresh, or after a successful
 * refresh close and connect), 2 "maybe later" (close).
 */
class NoInternetClickListener(private val dialog: NoInternetDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> if (dialog.state == NoInternetState.SUCCESS) {
                dialog.dismiss()
                dialog.onConnectNow.onConnectNow()
            } else {
                dialog.startRefresh()
            }
            else -> dialog.dismiss()
        }
    }
}
