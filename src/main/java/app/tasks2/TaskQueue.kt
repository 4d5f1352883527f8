package app.tasks2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/** One worker queue of [TaskExecutors] on the given executor. */
class TaskQueue(private val executor: ExecutorService) {
    fun submit(task: Runnable): Future<*> = executor.submit(task)
}

/** Runs each scheduled action on the given handler's thread. */
class TaskScheduler<T> {
    fun schedule(action: Any, handler: android.os.Handler) {
        (action as? Runnable)?.let { handler.post(it) }
    }
}

object TaskDefaults {
    val handler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }
}
