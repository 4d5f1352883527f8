package app.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.pack.deeply.words.pages.activity.MyDevicesActivity

/** Account-conflict dialog: 0 takes the account over here (okCallback), 1 closes. */
class AccountConflictListener(private val dialog: MultiDialog, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (id == 0) dialog.okCallback?.invoke(v)
        dialog.dismiss()
    }
}

/** Help-us-grow dialog: 0 opens the app's store page to rate it, 1 declines; the owner's callback hears which. */
class DialogConfirmClickListener(private val dialog: MultiDialog, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (id == 0) {
            val ctx = dialog.context
            try {
                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName)))
            } catch (e: ActivityNotFoundException) {
            }
        }
        dialog.callback?.invoke(id == 0)
        dialog.dismiss()
    }
}

/** Device-limit dialog: 0 closes, 1 opens My devices to free a place. */
class DevicesLimitListener(private val dialog: MultiDialog, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (id == 1) dialog.context.startActivity(Intent(dialog.context, MyDevicesActivity::class.java))
        dialog.dismiss()
    }
}

/** Premium-success dialog: 0 switches to a premium server (bottomSwitchListener), 1 continues. */
class PremiumSuccessListener(private val dialog: MultiDialog, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (id == 0) dialog.bottomSwitchListener?.invoke()
        dialog.dismiss()
    }
}

/** App-install dialog: 0 installs (okCallback), 1 closes. */
class AppInstallListener(private val dialog: MultiDialog, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (id == 0) dialog.okCallback?.invoke(v)
        dialog.dismiss()
    }
}
