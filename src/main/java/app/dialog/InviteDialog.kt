package app.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.pack.deeply.words.R

/** Result of an invite: accepted with the [count] of invited users, or failed. */
class InviteDialog(private val activity: Activity, val success: Boolean, val count: Int) {
    fun show(): AlertDialog = AlertDialog.Builder(activity)
        .setMessage(if (success) activity.getString(R.string.invite_success, count) else activity.getString(R.string.invite_failed))
        .setPositiveButton(android.R.string.ok, null).show()
}
