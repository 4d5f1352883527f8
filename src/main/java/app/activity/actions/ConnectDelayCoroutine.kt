/*
 * Waits two seconds on the calling coroutine, then has the connect-started activity move on
 * through goNext.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import kotlinx.coroutines.delay

class ConnectDelayCoroutine(private val activity: ConnectStartedActivity) {
    suspend fun run() {
        delay(2000L)
        activity.goNext()
    }
}
