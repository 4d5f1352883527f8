package helpers

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/** Screen helpers. */
object ActivityHelper {
    /** Runs [onBack] for the screen's back press. */
    @JvmStatic
    fun register(activity: ComponentActivity, onBack: () -> Unit) {
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        })
    }
}
