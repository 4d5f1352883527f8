/*
 * Shows an invite dialog on the main activity, then fetches user info on the IO dispatcher.
 */
package app.activity.actions

import app.dialog.InviteDialog
import com.pack.deeply.words.pages.activity.MainActivity
import event.InviteEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainDialogTask(private val activity: MainActivity, private val info: InviteEvent) {
    suspend fun show() {
        activity.run {
            // The flag is true for any code other than the string "0", so code "0" gives false.
            InviteDialog(this, info.code != "0", info.count).show()
        }

        withContext(Dispatchers.IO) {
            SignalWaitTask().run()
        }
    }
}
