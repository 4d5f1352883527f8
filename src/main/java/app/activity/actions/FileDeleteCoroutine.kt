/*
 * Runs a FetchToFileTask on the file with fixed arguments on the IO dispatcher, away from the
 * caller's thread, and returns its result.
 */
package app.activity.actions

import java.io.File
import app.billing2.FetchToFileTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileDeleteCoroutine(private val file: File) {
    suspend fun run(): Any? {
        return withContext(Dispatchers.IO) {
            FetchToFileTask(3000L, true, false, file, true).run()
        }
    }
}
