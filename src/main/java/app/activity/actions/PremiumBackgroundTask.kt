/*
 * Switches to the main dispatcher so the premium activity fetches details for the given input,
 * suspending until the fetch call returns.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumBackgroundTask(
    private val activity: PremiumActivity,
    private val input: String
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            activity.fetchPremiumDetails(activity, input)
        }
    }
}
