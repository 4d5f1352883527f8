package workrun

import androidx.work.impl.utils.EnqueueRunnable
import work.WorkTask

/** Enqueues a work continuation: WorkManager's EnqueueRunnable under the name DeferredAction calls. */
object WorkRunner {
    fun run(task: WorkTask) = EnqueueRunnable.enqueue(task)
}
