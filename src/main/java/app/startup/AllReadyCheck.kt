package app.startup

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Runs the preparation steps (suspend functions) side by side; ready once every one has finished without throwing. */
class AllReadyCheck(private val steps: Array<out Any>) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Boolean = coroutineScope {
        steps.map { step -> async { runCatching { (step as suspend () -> Any?)() }.isSuccess } }.awaitAll().all { it }
    }
}
