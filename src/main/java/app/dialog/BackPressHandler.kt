package app.dialog

import android.app.Dialog
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/** A loading dialog that also decides whether back may leave the page. */
class BackPressHandler(val activity: ComponentActivity) : Dialog(activity) {
    private val blocker = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {}
    }

    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
        activity.onBackPressedDispatcher.addCallback(activity, blocker)
    }

    /** false: back presses are swallowed. */
    fun setEnabled(enabled: Boolean) {
        blocker.isEnabled = !enabled
    }
}
