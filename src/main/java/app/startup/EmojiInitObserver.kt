/*
 * Observes a lifecycle and, on its first resume, posts StartupTask(1) to the main looper with a
 * 500 ms delay, then unregisters itself so no later resume posts it again. The other lifecycle
 * callbacks do nothing.
 */
package app.startup

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import tasks.StartupTask

class EmojiInitObserver(
    initializer: EmojiCompatInitializer,
    val lifecycle: Lifecycle
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {
        // Runs the delayed task once after the first resume, then stops observing.
        val mainHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the handler comes from AsyncHandlerFactory.createAsync on the main
            // looper. Older releases get a plain main-looper Handler.
            AsyncHandlerFactory.createAsync(Looper.getMainLooper())
        } else {
            Handler(Looper.getMainLooper())
        }
        mainHandler.postDelayed(StartupTask(1), 500)
        lifecycle.removeObserver(this)
    }
}
