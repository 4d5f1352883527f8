/*
 * Emits whether the soft keyboard is visible in an activity's content view, as a flow: an insets
 * listener sends a value on each change, and stopping collection removes that listener.
 */
package app.pages

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class InsetsApplyJob(private val activity: Activity) {

    // 发送输入法（IME）是否可见
    fun run(): Flow<Boolean> = callbackFlow {
        val view = activity.requireViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            trySend(insets.isVisible(WindowInsetsCompat.Type.ime()))
            insets
        }
        // Root insets are null until the view is attached, so the first value may only come once
        // the listener fires.
        val insets = ViewCompat.getRootWindowInsets(view)
        if (insets != null) {
            trySend(insets.isVisible(WindowInsetsCompat.Type.ime()))
        }
        awaitClose {
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
        }
    }


}
