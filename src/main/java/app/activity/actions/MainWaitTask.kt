/*
 * Runs the user-info fetch on the IO dispatcher and suspends the caller until it finishes.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainWaitTask(private val activity: MainActivity) {
    suspend fun wait() {
        withContext(Dispatchers.IO) {
            SignalWaitTask().run()
        }
    }
}
