/*
 * Passes each stage from view.i to updateConnectionStage; collectLatest cancels an unfinished
 * update when a newer stage arrives.
 */
package app.connection.ui

import android.content.Context
import com.velvovik.adapters.exchange.nativead.a_2
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectStateFlow(view : a_2, isPremium: Boolean, context: Context) {
    view.i.collectLatest { stage ->
        updateConnectionStage(stage, view, isPremium, context)

    }
}
