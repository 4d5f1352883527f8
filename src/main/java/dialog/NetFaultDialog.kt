package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.pack.deeply.words.R

/** Tells of a connection that dropped quickly; Retry connects again. */
class NetFaultDialog(private val context: Context, private val onRetry: () -> Unit) {
    fun show() {
        AlertDialog.Builder(context).setMessage(R.string.net_fault_content)
            .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
