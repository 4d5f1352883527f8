package app.work.tokens

import app.work.WorkSpecId
import app.work.data.ProxyController

/** The start-stop token of each running work generation (WorkManager StartStopTokens). */
class TokenRegistry {
    val runs: MutableMap<ProxyController, WorkSpecId> = LinkedHashMap()

    /** The token of [id]'s run, made on first asking. */
    fun tokenFor(id: ProxyController): WorkSpecId = runs.getOrPut(id) { WorkSpecId(id) }

    fun remove(id: ProxyController): WorkSpecId? = runs.remove(id)

    /** Removes and gives the tokens of every generation of the work spec [workSpecId]. */
    fun removeAll(workSpecId: String): List<WorkSpecId> {
        val ids = runs.keys.filter { it.workSpecId == workSpecId }
        return ids.mapNotNull { runs.remove(it) }
    }
}
