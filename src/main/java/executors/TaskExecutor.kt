package executors

/** WorkManager's task executor. */
typealias TaskExecutor = androidx.work.impl.utils.taskexecutor.TaskExecutor

/** WorkManager's default task executor (a serial executor over the given one). */
typealias DefaultTaskExecutor = androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
