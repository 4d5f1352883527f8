/*
 * Collects the activity's connection state only while the activity is at least STARTED.
 */
package app.activity.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.pack.deeply.words.pages.activity.ConnectStartedActivity

class ConnectLifecycleLauncher(private val activity: ConnectStartedActivity) {
    suspend fun launch() {
        // repeatOnLifecycle cancels collection on stop, restarts it on the next start, and
        // suspends until the lifecycle is destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ConnectStateCollector(activity).collect()
        }
    }
}
