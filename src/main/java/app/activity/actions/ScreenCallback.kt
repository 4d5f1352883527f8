package app.activity.actions

import androidx.lifecycle.lifecycleScope
import app.dialog.BackPressHandler
import com.pack.deeply.words.pages.activity.SettingActivity
import kotlinx.coroutines.CoroutineScope
import wa.CoroutineBuilders

/**
 * Screen results by kind: 9 the settings screen's account-deletion result (true: deleted), which
 * closes the loading dialog and toasts the outcome.
 */
class ScreenCallback(val handler: BackPressHandler, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        handler.dismiss()
        val activity = handler.activity as SettingActivity
        val block = if (value == true) AccountDeletedHandler(activity, null) else AccountDeletionFailedToast(activity, null)
        @Suppress("UNCHECKED_CAST")
        CoroutineBuilders.launch(activity.lifecycleScope, null, null, block as suspend CoroutineScope.() -> Unit, 3)
    }
}
