/*
 * Waits five seconds, then shows the cold-start premium view on the main thread.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumColdActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun premiumColdDelayCoroutine(activity: PremiumColdActivity) {
    delay(5000L)
    withContext(Dispatchers.Main) {
        premiumColdShowViewCoroutine(activity)
    }
}
