/*
 * Collects query states only while the owner is STARTED, restarting after each return.
 */
package app.billing3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class RepeatOnStartedJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            CollectStateJob(owner).run()
        }
    }
}
