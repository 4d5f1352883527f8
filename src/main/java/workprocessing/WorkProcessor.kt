package workprocessing

/** WorkManager's processor, which runs the workers. */
typealias WorkProcessor = androidx.work.impl.Processor

/** A work spec's id. */
typealias WorkSpecId = String
