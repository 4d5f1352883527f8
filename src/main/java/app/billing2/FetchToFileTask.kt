package app.billing2

import app.background.LogFileUtils
import io.nekohasekai.sfa.utils.CommandClient
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches the running core's kept log lines into [file] within [timeoutMs]: the log header first when [header],
 * newest first when [newestFirst], after the file's own lines when [append], else in their place.
 */
class FetchToFileTask(
    private val timeoutMs: Long,
    private val newestFirst: Boolean,
    private val append: Boolean,
    private val file: File,
    private val header: Boolean,
) {
    /** The number of lines written, or null when the core handed none in time. */
    suspend fun run(): Any? = coroutineScope {
        var client: CommandClient? = null
        val lines = withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<List<String>> { cont ->
                client = CommandClient(this@coroutineScope, CommandClient.ConnectionType.Log, object : CommandClient.Handler {
                    override fun appendLogs(message: MutableList<String>) {
                        if (cont.isActive) cont.resume(message.toList())
                    }
                }).also { it.connect() }
            }
        }
        client?.disconnect()
        if (lines == null) return@coroutineScope null
        val ordered = if (newestFirst) lines.reversed() else lines
        synchronized(LogFileUtils.lock) {
            val old = if (append && file.exists()) file.readLines().filter { it != LogFileUtils.header } else emptyList()
            file.writeText(((if (header) listOf(LogFileUtils.header) else emptyList()) + ordered + old).joinToString("\n") + "\n")
        }
        ordered.size
    }
}
