package app.work.tokens

import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId

/** The start-stop token of each running work generation (WorkManager StartStopTokens). */
class TokenRegistry {
    val runs: MutableMap<WorkGenerationalId, StartStopToken> = LinkedHashMap()

    /** The token of [id]'s run, made on first asking. */
    fun tokenFor(id: WorkGenerationalId): StartStopToken = runs.getOrPut(id) { StartStopToken(id) }

    fun remove(id: WorkGenerationalId): StartStopToken? = runs.remove(id)

    /** Removes and gives the tokens of every generation of the work spec [workSpecId]. */
    fun removeAll(workSpecId: String): List<StartStopToken> {
        val ids = runs.keys.filter { it.workSpecId == workSpecId }
        return ids.mapNotNull { runs.remove(it) }
    }
}
