/*
 * Collects the owner's query flow read-only and hands each state to handleQueryState.
 */
package app.billing3

import kotlinx.coroutines.flow.asSharedFlow

class CollectStateJob(private val owner: AdvancedFragment) {

    suspend fun run() {
        owner.queryFlow
            .asSharedFlow()
            .collect { state ->
                owner.handleQueryState(state)
            }
    }
}
