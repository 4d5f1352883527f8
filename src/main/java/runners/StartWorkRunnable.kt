package runners

import androidx.work.WorkInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import workprocessing.WorkProcessor
import workprocessing.WorkSpecId

/** Starts run [generation] of a work spec on [processor]; with [restart], a run under way is stopped first. */
class StartWorkRunnable(
    private val processor: WorkProcessor,
    private val workSpecId: WorkSpecId,
    private val restart: Boolean,
    private val generation: Int
) : Runnable {
    override fun run() {
        val token = StartStopToken(WorkGenerationalId(workSpecId, generation))
        if (restart) processor.stopWork(token, WorkInfo.STOP_REASON_UNKNOWN)
        processor.startWork(token)
    }
}
