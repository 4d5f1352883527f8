/*
 * Runs the stage collection only while view.g's lifecycle is at least STARTED, cancelling it when
 * stopped and restarting it on the next start.
 */
package app.connection.ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.velvovik.adapters.exchange.nativead.a_2

internal suspend fun collectLifecycleState(view : a_2, isPremium: Boolean, context: Context) {
    view.g.repeatOnLifecycle(Lifecycle.State.STARTED) {

        collectStateFlow(view, isPremium, context)
    }
}
