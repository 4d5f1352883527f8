/*
 * Collects a StateFlow only while the activity is at least started, passing each value to the
 * callback.
 */
package app.pages

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.pack.deeply.words.base.BaseActivity
import kotlinx.coroutines.flow.StateFlow

suspend fun <T> collectFlowInActivity(
    activity: BaseActivity<*>,
    flow: StateFlow<T>,
    block: (T) -> Unit
) {
    // Returns only once the activity's lifecycle is destroyed.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect { block(it) }
    }
}
